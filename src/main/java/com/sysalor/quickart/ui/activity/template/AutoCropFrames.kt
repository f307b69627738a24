/*
 * Reads both frame images' aspect ratios on the IO dispatcher, then either just redraws the photo
 * stage or opens the dual crop screen for both images.
 */
package com.sysalor.quickart.ui.activity.template

import analytics.AnalyticsLogger
import com.sysalor.quickart.ui.activity.crop.createDualCropIntent
import com.sysalor.quickart.ui.activity.crop.NativeCropActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.abs

suspend fun autoCropFrames(
    activity: NativeTemplateCreateActivity,
    first: String,
    second: String,
) {
    val (ratio1, ratio2) = withContext(Dispatchers.IO) {
        Pair(activity.getImageAspectRatio(first), activity.getImageAspectRatio(second))
    }
    // The activity may have closed during the IO read, so stop before touching its views or
    // launcher.
    if (activity.isFinishing || activity.isDestroyed) return
    // Frames with nearly the same aspect ratio need no manual crop
    if (abs(ratio1 - ratio2) <= 0.1f) {
        activity.refreshPhotoStage()
        return
    }
    AnalyticsLogger.logEvents(activity, "首尾帧_图片选择_裁切界面进入")
    activity.frameRecropLauncher.launch(
        createDualCropIntent(activity, first, second, ratio1, ratio2, 1, true),
    )
}
