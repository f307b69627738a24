package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.activity.crop.NativeCropActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Manual recrop of both frames: no ratio threshold, starts on tab 0 with tabs hidden.
 */
internal suspend fun runFrameRecrop(
    activity: NativeTemplateCreateActivity,
    first: String,
    second: String,
) {
    val (firstRatio, lastRatio) = withContext(Dispatchers.IO) {
        Pair(getImageAspectRatio(activity, first), getImageAspectRatio(activity, second))
    }
    // Nothing is launched if the activity closed during the ratio read.
    if (activity.isFinishing || activity.isDestroyed) return
    activity.frameRecropLauncher.launch(
        NativeCropActivity.createDualCropIntent(
            context = activity,
            firstImagePath = first,
            lastImagePath = second,
            firstRatio = firstRatio,
            lastRatio = lastRatio,
            autoCropInitialTab = 0,
            showTabs = false,
        ),
    )
}
