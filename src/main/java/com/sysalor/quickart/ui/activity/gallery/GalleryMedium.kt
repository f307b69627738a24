package com.sysalor.quickart.ui.activity.gallery

import android.net.Uri

/**
 * A single image or video in the device gallery.
 */
data class GalleryMedium(
    val id: Long,
    val uri: Uri,
    val path: String,
    val width: Int,
    val height: Int,
    val orientation: Int,
    val durationMs: Long,
    val isVideo: Boolean,
) {
    /**
     * Returns a copy that differs only in path; every other field is kept.
     */
    fun copyWithPath(path: String): GalleryMedium =
        GalleryMedium(id, uri, path, width, height, orientation, durationMs, isVideo)
}
