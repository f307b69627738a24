/*
 * Measures both frames' aspect ratios off the main thread, then redraws the photo stage if they
 * nearly match, or logs an event and opens the dual-crop screen.
 */
package com.sysalor.quickart.ui.activity.template

import app.analytics.EventTracker
import com.sysalor.quickart.ui.activity.crop.createDualCropIntent
import com.sysalor.quickart.ui.activity.crop.NativeCropActivity

internal suspend fun maybeAutoCropFramesTask(
    activity: NativeTemplateCreateActivity,
    first: String,
    last: String
) {
    val ratios =
        measureFramePair(activity, first, last)
    val firstRatio = ratios.first
    val lastRatio = ratios.second
    // Measuring suspends, so the activity may have closed meanwhile, and then nothing is launched.
    if (activity.isFinishing) {
        return
    }
    if (activity.isDestroyed) {
        return
    }
    // Frames with nearly the same ratio need no recrop
    if (Math.abs(firstRatio - lastRatio) <= 0.1f) {
        activity.refreshPhotoStage()
        return
    }
    EventTracker.logEvent(activity, "首尾帧_图片选择_裁切界面进入")
    activity.frameRecropLauncher.launch(
        createDualCropIntent(
            activity,
            first,
            last,
            firstRatio,
            lastRatio,
            1,
            true
        )
    )
}
