/*
 * Copies a share link for the previewed work to the clipboard and then closes the dialog, as a
 * no-argument callable the share panel can run. The deep link depends on the work's modelType. The
 * two text-to-video types get a TEXT2VIDEO_TEXT_MODEL_ link and every other type gets a
 * MATERIAL_SINGLE_ link, each ending in the work id. The link sits between a prefix and a suffix
 * string resource in the copied text.
 */
package com.sysalor.quickart.ui.activity.studio

import app.analytics.EventTracker
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.sysalor.quickart.R

/** @see NativeStudioPreviewDialog.buildShareEntries — 分享面板「分享链接」按钮。 */
internal class CopyShareLinkAction(private val dialog: NativeStudioPreviewDialog) : () -> Unit {
    override fun invoke() {
        EventTracker.logEvent(dialog.context, "分享页_分享链接")
        val shareLink =
            if (dialog.currentWork().modelType == "aiTextToVideoExtend" || dialog.currentWork().modelType == "aiTextToVideo3") {
                dialog.currentWork().id.let {
                    " https://share.example/deep/app?deepAct=TEXT2VIDEO_TEXT_MODEL_$it&type=1&media=1&actId=1&h5Url=1&pkgType=72&pkgType2=0 "
                }
            } else {
                dialog.currentWork().id.let {
                    " https://share.example/deep/app?deepAct=MATERIAL_SINGLE_$it&type=1&media=1&actId=1&h5Url=1&pkgType=72&pkgType2=0"
                }
            }
        val shareContent = dialog.context.getString(R.string.share_content_prefix) + shareLink + dialog.context.getString(R.string.share_content_suffix)
        // The safe cast leaves cm null if the service is not a ClipboardManager. In that case
        // nothing is copied and no toast shows, but the dialog still closes below.
        val cm = dialog.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        if (cm != null) {
            cm.setPrimaryClip(
                ClipData.newPlainText(dialog.context.getString(R.string.app_name), shareContent)
            )
            Toast.makeText(
                dialog.context,
                R.string.toast_link_copied,
                Toast.LENGTH_LONG
            ).show()
        }
        dialog.dismiss()
    }
}
