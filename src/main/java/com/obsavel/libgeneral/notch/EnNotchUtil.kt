package com.obsavel.libgeneral.notch

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Display cutout (notch) helpers: whether the window has a cutout, and full-screen layout into
 * it.
 */
object EnNotchUtil {
    @JvmStatic
    fun isHasCutout(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        val cutout = activity.window.decorView.rootWindowInsets?.displayCutout
        return cutout != null && cutout.boundingRects.isNotEmpty()
    }

    /**
     * Lays the activity's window out under a transparent status bar (light icons unless
     * isLightMode), with the given cutout mode (WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_*).
     */
    @JvmStatic
    fun setImmersiveMode(context: Context, isLightMode: Boolean, fullScreen: Boolean, cutoutMode: Int) {
        val activity = context as? Activity ?: return
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.apply { layoutInDisplayCutoutMode = cutoutMode }
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (fullScreen) flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (isLightMode) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = flags
    }
}
