/*
 * Handles a folder pick by passing the chosen album to the dialog and then dismissing it.
 */
package com.sysalor.quickart.ui.activity.gallery

internal class NativeGalleryFolderDialogSelectFolder(
    private val dialog: NativeGalleryFolderDialog
) : (GalleryAlbum) -> Unit {
    override fun invoke(album: GalleryAlbum) {
        dialog.onFolderSelected(album)
        dialog.dismiss()
    }
}
