/*
 * Forwards the share panel's TikTok tap to dialog.shareTo with the SHARE_TIKTOK target and the
 * label 分享页_TT.
 */
package com.sysalor.quickart.ui.activity.studio

import com.sysalor.quickart.share.NativeShareTarget

/** @see NativeStudioPreviewDialog.buildShareEntries — 分享面板「TikTok」按钮。 */
internal class ShareTikTokAction(private val dialog: NativeStudioPreviewDialog) : () -> Unit {
    override fun invoke() {
        dialog.shareTo(
            NativeShareTarget.SHARE_TIKTOK,
            "分享页_TT"
        )
    }
}
