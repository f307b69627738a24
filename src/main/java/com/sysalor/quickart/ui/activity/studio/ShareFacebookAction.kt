/*
 * Forwards the share panel's Facebook tap to dialog.shareTo with the FACEBOOK target and the label
 * 分享页_FB.
 */
package com.sysalor.quickart.ui.activity.studio

import com.sysalor.quickart.share.NativeShareTarget

/** @see NativeStudioPreviewDialog.buildShareEntries — 分享面板「Facebook」按钮。 */
internal class ShareFacebookAction(private val dialog: NativeStudioPreviewDialog) : () -> Unit {
    override fun invoke() {
        dialog.shareTo(
            NativeShareTarget.FACEBOOK,
            "分享页_FB"
        )
    }
}
