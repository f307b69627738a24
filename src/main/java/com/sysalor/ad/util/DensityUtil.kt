package com.sysalor.ad.util

import android.content.Context

object DensityUtil {
    /** Pixels per dp of the screen. */
    @JvmStatic
    fun getDensity(context: Context): Float = context.resources.displayMetrics.density

    /** Screen width in pixels. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
