/*
 * Studio UI event that carries only a model id string.
 */
package com.sysalor.quickart.ui.activity.aivideo

data class SelectModel(val modelId: String) : StudioUiEvent
