package com.sysalor.quickart.ui.dialog

private class NativeShareDialogBuildItems2(
    private val dialog: NativeShareDialog,
) : () -> Unit {
    override fun invoke() {
        // Does nothing when openSystemShare is null.
        dialog.openSystemShare?.invoke()
    }
}
