/*
 * Forwards the share panel's Instagram tap to dialog.shareTo with the SHARE_INSTAGRAM target and
 * the label 分享页_ins.
 */
package com.sysalor.quickart.ui.activity.studio

import com.sysalor.quickart.share.NativeShareTarget

/** @see NativeStudioPreviewDialog.buildShareEntries — 分享面板「Instagram」按钮。 */
internal class ShareInstagramAction(private val dialog: NativeStudioPreviewDialog) : () -> Unit {
    override fun invoke() {
        dialog.shareTo(
            NativeShareTarget.SHARE_INSTAGRAM,
            "分享页_ins"
        )
    }
}
