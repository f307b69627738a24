/*
 * Measures two image paths through the activity's ratio helper and pairs the results in argument
 * order.
 */
package com.sysalor.quickart.ui.activity.template

import kotlinx.coroutines.CoroutineScope

/**
 * Returns both auto-crop slots' source image ratios together, computed one after the other.
 */
internal class AutoCropRatioTask(
    private val activity: LegacyNativeTemplateCreateActivity,
    private val first: String,
    private val second: String
) {
    suspend operator fun invoke(scope: CoroutineScope): Pair<Float, Float> {
        // The second measurement starts only after the first returns, so the two never overlap.
        val ratio1 = activity.imageRatioOf(first)
        val ratio2 = activity.imageRatioOf(second)
        return ratio1 to ratio2
    }
}
