package com.obsavel.libgeneral.notch

import android.app.Activity

/**
 * Status bar height in pixels from the system dimension (0 when there is none).
 */
object EnStatusBarUtil {
    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
