/*
 * Allows a drag to expand the dialog's privacy area only while it is adjustable and below its
 * minimum height.
 */
package com.sysalor.quickart.ui.activity.vip

internal class PrivacyDragCanExpand(
    private val dialog: NativeVipRetainDialog,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return dialog.heightAdjustable &&
            dialog.currentHeight < dialog.privacyMinHeight
    }
}
