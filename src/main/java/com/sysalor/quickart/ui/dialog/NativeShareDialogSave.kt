/*
 * Runs the dialog's save callback when invoked, and does nothing if that callback is null.
 */
package com.sysalor.quickart.ui.dialog

private class NativeShareDialogSave(
    private val dialog: NativeShareDialog,
) : () -> Unit {
    override fun invoke() {
        dialog.save?.invoke()
    }
}
