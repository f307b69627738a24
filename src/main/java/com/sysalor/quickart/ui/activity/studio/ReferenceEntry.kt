/*
 * Pairs a media source string with whether it is a video.
 */
package com.sysalor.quickart.ui.activity.studio

internal data class ReferenceEntry(val source: String, val video: Boolean)
