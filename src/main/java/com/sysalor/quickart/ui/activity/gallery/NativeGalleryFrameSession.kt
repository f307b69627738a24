package com.sysalor.quickart.ui.activity.gallery

/**
 * Frame-select settings for one gallery session.
 */
data class NativeGalleryFrameSession(
    val firstFramePath: String,
    val secondFramePath: String,
    val firstFrameScale: Double,
    val secondFrameScale: Double,
    val requireIndex: Int,
    val canSelect: Boolean,
)
