/*
 * Suspending wrapper that hands off to the activity's downloadAETheme.
 */
package com.sysalor.quickart.ui.activity.template

internal suspend fun prepareWireAETheme(activity: NativeTemplateCreateActivity) {
    activity.downloadAETheme()
}
