/*
 * Runs the dialog's openSystemShare callback if one is set, and otherwise does nothing.
 */
package com.sysalor.quickart.ui.dialog

private class NativeShareDialogSystemShare(
    private val dialog: NativeShareDialog,
) : () -> Unit {
    override fun invoke() {
        dialog.openSystemShare?.invoke()
    }
}
