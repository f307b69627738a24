/*
 * Suspending extension that runs the activity's startGeneration from a coroutine.
 */
package com.sysalor.quickart.ui.activity.template

internal suspend fun NativeTemplateCreateActivity.wireActivePageStartGeneration() {
    startGeneration()
}
