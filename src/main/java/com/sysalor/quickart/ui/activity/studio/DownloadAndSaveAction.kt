/*
 * Downloads a remote media URL into the app cache directory and passes the file to the dialog's
 * gallery save, returning that save's Boolean result. Any exception during the download, or an
 * empty result, returns false without attempting the save.
 */
package com.sysalor.quickart.ui.activity.studio

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * 下载远程 URL 到缓存目录后写入系统相册。
 * @return 是否保存成功。需在后台线程调用（会 openConnection）。
 * @see NativeStudioPreviewDialog.onSaveClick — 「保存」分支里下载远程 URL 保存的动作。
 */
internal class DownloadAndSaveAction(
    private val dialog: NativeStudioPreviewDialog,
    private val url: String,
) : () -> Boolean {
    override fun invoke(): Boolean {
        var tempFile: File? = null
        try {
            // The extension follows isImage: .jpg for images and .mp4 for everything else.
            val ext = if (dialog.currentWork().isImage) ".jpg" else ".mp4"
            tempFile = File(dialog.context.cacheDir, "share_save_${System.currentTimeMillis()}$ext")
            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout = 30_000
            }
            conn.inputStream.use { input ->
                tempFile.outputStream().use { output -> input.copyTo(output) }
            }
            // A missing or zero-length file counts as a failure, the same as a thrown exception.
            if (!tempFile.exists() || tempFile.length() <= 0) tempFile = null
        } catch (_: Exception) {
            tempFile = null
        }
        if (tempFile == null) return false
        return dialog.saveMediaToGallery(tempFile)
    }
}
