/*
 * Returns the image ratios of both paths as a pair, in argument order.
 */
package com.sysalor.quickart.ui.activity.template

internal suspend fun LegacyNativeTemplateCreateActivity.openFrameRecropRatios(
    firstPath: String,
    secondPath: String,
): Pair<Float, Float> =
    imageRatioOf(firstPath) to imageRatioOf(secondPath)
