/*
 * Caches the screen's width, height and density from the context's display metrics in a
 * process-wide singleton, and passes notch and status-bar queries on to helper objects. The three
 * size getters share one lazy fill: a call that finds its cached field still zero reads the
 * metrics and sets all three fields, and later calls return the cached values. The density bucket
 * is read fresh on every call.
 */
package com.obsavel.libgeneral

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import androidx.appcompat.app.AppCompatActivity
import app.logging.LogCategoryProvider
import com.obsavel.libgeneral.log.LogCategory
import com.obsavel.libgeneral.notch.EnNotchUtil
import com.obsavel.libgeneral.notch.EnStatusBarUtil

object EnToolScreen : LogCategoryProvider() {

    override fun giveLogCategory(): LogCategory {
        return LogCategory.LC_TOOL_SCREEN
    }

    /**
     * Zero means not loaded yet; nothing here resets these fields, so once set they keep their
     * first reading.
     */
    private var width: Int = 0
    private var height: Int = 0
    private var density: Float = 0f

    private fun getScreenInfo(context: Context) {
        val metrics = context.resources?.displayMetrics
        // If resources or metrics are null, the fields stay zero, the getters return 0, and the
        // next call tries again.
        metrics?.let {
            width = it.widthPixels
            height = it.heightPixels
            density = it.density
        }
    }

    fun getScreenDensity(context: Context): Float {
        if (density == 0f) {
            getScreenInfo(context)
        }
        return density
    }

    fun getScreenWidth(context: Context): Int {
        if (width == 0) {
            getScreenInfo(context)
        }
        return width
    }

    fun getScreenHeight(context: Context): Int {
        if (height == 0) {
            getScreenInfo(context)
        }
        return height
    }

    fun getScreenDensityDpi(context: Context): String {
        val metrics = context.resources?.displayMetrics
        // Only the exact bucket constants match, so an in-between value such as 420, or null
        // metrics, gives "other".
        return when (metrics?.densityDpi) {
            DisplayMetrics.DENSITY_LOW -> "ldpi"
            DisplayMetrics.DENSITY_MEDIUM -> "mdpi"
            DisplayMetrics.DENSITY_HIGH -> "hdpi"
            DisplayMetrics.DENSITY_XHIGH -> "xhdpi"
            DisplayMetrics.DENSITY_XXHIGH -> "xxhdpi"
            DisplayMetrics.DENSITY_XXXHIGH -> "xxxhdpi"
            else -> "other"
        }
    }

    fun isHasCutout(app: AppCompatActivity): Boolean {
        return EnNotchUtil.isHasCutout(app)
    }

    fun setImmersiveWithNotch(context: Context, isLightMode: Boolean, cutoutMode: Int) {
        // The third argument is always true, so callers choose only the light mode and the cutout
        // mode.
        EnNotchUtil.setImmersiveMode(
            context,
            isLightMode,
            true,
            cutoutMode
        )
    }

    fun getStatusBarHeight(activity: Activity): Int {
        return EnStatusBarUtil.getStatusBarHeight(activity)
    }

}
