/*
 * Scales a video size to fit the display while keeping its aspect ratio.
 */
package com.obsavel.libenjoyvideoeditor.util

import android.content.Context
import android.graphics.Point
import android.view.SurfaceView

import surface.SurfaceSizeCallback

object SurfaceUtils {

    // surface 缩放模式
    private const val SURFACE_NONE: Int = 0

    private const val SURFACE_FILL: Int = 1

    private const val SURFACE_ORIG: Int = 2

    private const val SURFACE_4_3: Int = 3

    private const val SURFACE_16_9: Int = 4

    private const val SURFACE_16_10 = 5
    @JvmStatic
    fun getFixedSize(context: Context?, width: Int, height: Int): Point {
        // Without a context there are no display metrics, so the size comes back unscaled.
        if (context == null)
            return Point(width, height)

        val displayMetrics = context.resources.displayMetrics
        // The larger ratio marks the side that fills the screen, and dividing both sides by it
        // also scales up small videos. For example, 1920x1080 on a 1080x2340 screen gives a scale
        // of about 1.78 and a size of about 1080x607, since toInt truncates.
        val scale =
            maxOf(
                width.toFloat() / displayMetrics.widthPixels.toFloat(),
                height.toFloat() / displayMetrics.heightPixels.toFloat()
            )
        return Point((width / scale).toInt(), (height / scale).toInt())
    }

    @JvmStatic
    fun changeSurfaceSize(
        context: Context?,
        iSurfaceSize: SurfaceSizeCallback?,
        surfaceView: SurfaceView?,
        surfaceRatio: Int,
        mAuto_curRatio: Int
    ): Int {
        return mAuto_curRatio
    }
}
