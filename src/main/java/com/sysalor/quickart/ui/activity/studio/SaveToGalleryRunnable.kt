/*
 * Saves an existing local file through the dialog's saveMediaToGallery and returns its result; it
 * is handed to runSave.
 */
package com.sysalor.quickart.ui.activity.studio

import java.io.File

/** @see NativeStudioPreviewDialog.onSaveClick — 「保存」分支里本地文件存在时的保存动作。 */
internal class SaveToGalleryRunnable(
    private val dialog: NativeStudioPreviewDialog,
    private val localFile: File,
) : () -> Boolean {
    override fun invoke(): Boolean = dialog.saveMediaToGallery(localFile)
}
