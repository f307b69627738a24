/*
 * Zero-argument callback class, built from a NativeTextToVideoContinuationDialog, for use wherever
 * a () -> Unit is expected.
 */
package com.sysalor.quickart.ui.activity.studio

internal class BottomBarActionTwo(dialog: NativeTextToVideoContinuationDialog) : () -> Unit {
    override fun invoke() {
        throw NullPointerException()
    }
}
