/*
 * Suspending extension that runs the activity's downloadAETheme from a coroutine.
 */
package com.sysalor.quickart.ui.activity.template

internal suspend fun NativeTemplateCreateActivity.initPhotoStageDownload() {
    downloadAETheme()
}
