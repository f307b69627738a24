/*
 * Dismisses the share dialog first and then runs the supplied save action.
 */
package com.sysalor.quickart.ui.dialog

private class NativeShareDialogDismissAndSave(
    private val dialog: NativeShareDialog,
    private val save: () -> Unit
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        save()
    }
}
