/*
 * A no-argument action object that keeps a reference to a studio dialog.
 */
package com.sysalor.quickart.ui.activity.studio

private class NativeTextToVideoBottomBarAction5(private val dialog: StudioBaseDialog) : Function0<Unit> {
    override operator fun invoke() {
        throw NullPointerException()
    }
}
