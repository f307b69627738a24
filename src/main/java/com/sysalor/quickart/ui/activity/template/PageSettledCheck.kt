/*
 * Reports whether the activity page is settled: not finishing or destroyed, resumed,
 * window-focused, with processDialog not showing.
 */
package com.sysalor.quickart.ui.activity.template

import androidx.lifecycle.Lifecycle

private class PageSettledCheck(
    private val activity: NativeTemplateCreateActivity
) : () -> Boolean {
    /**
     * A null processDialog counts as not showing.
     */
    override fun invoke(): Boolean =
        !activity.isFinishing &&
            !activity.isDestroyed &&
            activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
            activity.processDialog?.isShowing != true &&
            activity.hasWindowFocus()
}
