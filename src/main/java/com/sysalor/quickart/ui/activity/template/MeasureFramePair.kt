/*
 * Reads the aspect ratios of the first and last image paths on the IO dispatcher and returns them
 * as a pair, first then last.
 */
package com.sysalor.quickart.ui.activity.template

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun measureFramePair(
    activity: NativeTemplateCreateActivity,
    first: String,
    last: String
): Pair<Float, Float> {
    return withContext(Dispatchers.IO) {
        Pair(
            activity.getImageAspectRatio(first),
            activity.getImageAspectRatio(last)
        )
    }
}
