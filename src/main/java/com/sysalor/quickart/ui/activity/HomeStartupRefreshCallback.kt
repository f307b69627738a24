/*
 * Wraps the activity's template-points refresh as a no-argument function so it can be passed as a
 * callback.
 */
package com.sysalor.quickart.ui.activity

private class HomeStartupRefreshCallback(private val activity: NativeMainActivity) : () -> Unit {
    override fun invoke() {
        activity.refreshTemplatePoints()
    }
}
