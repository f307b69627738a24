/*
 * Measures both frames' aspect ratios off the main thread, then always opens the dual-crop screen
 * for them, with no check on how close the ratios are.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.activity.crop.NativeCropActivity
import com.sysalor.quickart.ui.activity.crop.createDualCropIntent

internal suspend fun openFrameRecropTask(
    activity: NativeTemplateCreateActivity,
    first: String,
    last: String
) {
    val ratios =
        measureFramePair(activity, first, last)
    val firstRatio = ratios.first as Float
    val lastRatio = ratios.second as Float
    // Skips the launch if the activity closed while measuring.
    if (activity.isFinishing) {
        return
    }
    if (activity.isDestroyed) {
        return
    }
    activity.frameRecropLauncher.launch(
        createDualCropIntent(
            activity,
            first,
            last,
            firstRatio,
            lastRatio,
            0,
            false
        )
    )
}
