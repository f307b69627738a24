/*
 * Invoking this dismisses the share dialog it was created with.
 */
package com.sysalor.quickart.ui.dialog

private class NativeShareDialogBuildItems6(
    private val dialog: NativeShareDialog,
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
