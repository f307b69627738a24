/*
 * Studio UI event carrying a material id and a querySingle flag.
 */
package com.sysalor.quickart.ui.activity.aivideo

data class OpenInspiration(val materialId: String, val querySingle: Boolean) : StudioUiEvent
