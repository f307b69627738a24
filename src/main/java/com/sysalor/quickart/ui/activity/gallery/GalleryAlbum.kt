package com.sysalor.quickart.ui.activity.gallery

import android.net.Uri

/**
 * A device album (folder) with its cover and item count.
 */
data class GalleryAlbum(
    val id: String,
    val name: String,
    val coverUri: Uri?,
    val count: Int,
)
