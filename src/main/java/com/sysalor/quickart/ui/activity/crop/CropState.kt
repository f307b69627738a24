/*
 * Holds a crop region, a ratio type and a flag; equality compares all three.
 */
package com.sysalor.quickart.ui.activity.crop

import android.graphics.RectF

data class CropState(
    val region: RectF,
    val ratioType: Int,
    val originalRatioIsFirst: Boolean,
)
