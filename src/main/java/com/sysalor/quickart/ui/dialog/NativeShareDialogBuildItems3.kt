package com.sysalor.quickart.ui.dialog

private class NativeShareDialogBuildItems3(
    private val dialog: NativeShareDialog,
) : () -> Unit {
    override fun invoke() {
        // Does nothing when save is null, and the dialog stays open.
        dialog.save?.invoke()
    }
}
