/*
 * Handles the share panel's save button. Below API 29 it needs the storage write permission first;
 * without it, it requests the permission from the host Activity and shows a toast instead of
 * saving. With permission it prefers an existing local file (path, then url) and saves it through
 * runSave. Failing that, it downloads the first candidate that isUrl accepts, checked in the order
 * remoteUrl, path, url. If neither exists it shows a no-local-file toast.
 */
package com.sysalor.quickart.ui.activity.studio

import app.analytics.EventTracker
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.sysalor.quickart.R
import com.sysalor.quickart.utils.AppHelper
import com.sysalor.quickart.utils.findActivity
import java.io.File

/** @see NativeStudioPreviewDialog.buildShareEntries — 分享面板「保存」按钮。 */
internal class SaveToGalleryAction(private val dialog: NativeStudioPreviewDialog) : () -> Unit {
    override fun invoke() {
        EventTracker.logEvent(dialog.context, "分享页_保存")
        // 仅 API 29 以下需要 WRITE_EXTERNAL_STORAGE 运行时权限。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            || ContextCompat.checkSelfPermission(dialog.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            val work = dialog.currentWork()
            val shareLink = work.remoteUrl

            val file = listOf(work.path, work.url()).asSequence()
                .filter { it.isNotBlank() && !NativeStudioPreviewDialog.isUrl(it) && !it.startsWith("content://") }
                .map { File(it) }.firstOrNull { it.exists() && it.isFile }
            if (file != null) {
                dialog.runSave(SaveToGalleryRunnable(dialog, file))
            } else {
                val downloadUrl = listOf(shareLink, work.path, work.url())
                    .firstOrNull { NativeStudioPreviewDialog.isUrl(it) }
                if (downloadUrl.isNullOrBlank()) {
                    Toast.makeText(
                        dialog.context,
                        R.string.share_no_local_file,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    dialog.runSave(DownloadAndSaveAction(dialog, downloadUrl))
                }
            }
        } else {
            // If no Activity can be found the permission request is skipped, but the toast below
            // still shows.
            dialog.context.findActivity()?.let {
                // 3207：存储权限请求码
                ActivityCompat.requestPermissions(
                    it, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 3207
                )
            }
            Toast.makeText(
                dialog.context,
                R.string.share_need_storage_permission,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
