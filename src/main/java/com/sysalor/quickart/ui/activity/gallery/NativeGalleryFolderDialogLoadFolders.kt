/*
 * Reloads the dialog's album list; if loading fails, an empty list is used, which clears the shown
 * folders.
 */
package com.sysalor.quickart.ui.activity.gallery

internal suspend fun NativeGalleryFolderDialog.loadFolders() {
    val albums = runCatching {
        NativeGalleryRepository.loadAlbums(context, mediaType)
    }.getOrDefault(emptyList())
    adapter.albums.clear()
    adapter.albums.addAll(albums)
    adapter.notifyDataSetChanged()
}
