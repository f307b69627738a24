/*
 * Holds one sample's optional cover and its text.
 */
package com.sysalor.quickart.ui.activity.aieditor

data class Sample(val cover: String?, val text: String)
