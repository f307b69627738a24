/*
 * Returns true only when the current work has a positive id and the remote config flag
 * Sharelink_display reads true. Any exception while reading the flag counts as false.
 */
package com.sysalor.quickart.ui.activity.studio

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** @see NativeStudioPreviewDialog.shareDisplay — 「Sharelink_display」远程开关判断（Firebase）。 */
internal class ShareDisplayCheck(private val dialog: NativeStudioPreviewDialog) : () -> Boolean {
    override fun invoke(): Boolean =
        dialog.currentWork().id > 0 &&
            runCatching {
                FirebaseRemoteConfig.getInstance().getBoolean("Sharelink_display")
            }.getOrDefault(false)
}
