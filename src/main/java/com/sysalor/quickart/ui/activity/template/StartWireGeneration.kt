/*
 * Suspending wrapper that hands off to the activity's startGeneration.
 */
package com.sysalor.quickart.ui.activity.template

internal suspend fun startWireGeneration(activity: NativeTemplateCreateActivity) {
    activity.startGeneration()
}
