/*
 * Looks up imageRatioOf for both strings and pairs the results in argument order.
 */
package com.sysalor.quickart.ui.activity.template

internal fun LegacyNativeTemplateCreateActivity.maybeAutoCropRatios(
    first: String,
    second: String
): Pair<Float, Float> {
    return imageRatioOf(first) to imageRatioOf(second)
}
