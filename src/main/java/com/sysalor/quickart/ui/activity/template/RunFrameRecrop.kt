/*
 * Reads both frame images' aspect ratios on the IO dispatcher and always opens the dual crop
 * screen. Unlike autoCropFrames, it never skips cropping when the ratios match, and it passes 0
 * and false instead of 1 and true.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.activity.crop.NativeCropActivity
import com.sysalor.quickart.ui.activity.crop.createDualCropIntent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runFrameRecrop(
    activity: NativeTemplateCreateActivity,
    first: String,
    second: String,
) {
    val (firstRatio, lastRatio) = withContext(Dispatchers.IO) {
        Pair(activity.getImageAspectRatio(first), activity.getImageAspectRatio(second))
    }
    // The activity may have closed during the read, so return without launching.
    if (activity.isFinishing || activity.isDestroyed) return
    activity.frameRecropLauncher.launch(
        createDualCropIntent(activity, first, second, firstRatio, lastRatio, 0, false),
    )
}
