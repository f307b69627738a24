/*
 * Passes its fixed target to the dialog's fallbackShare callback. If no callback is set, invoking
 * it does nothing.
 */
package com.sysalor.quickart.ui.dialog

import com.sysalor.quickart.share.NativeShareTarget

private class NativeShareDialogTargetShare(
    private val dialog: NativeShareDialog,
    private val target: NativeShareTarget,
) : () -> Unit {
    override fun invoke() {
        dialog.fallbackShare?.invoke(target)
    }
}
