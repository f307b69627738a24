package common

import android.graphics.RectF

object CropGeometry {
    /** The bounding rectangle of corner points given as x0, y0, x1, y1, ... */
    @JvmStatic
    fun cornersToRect(corners: FloatArray): RectF {
        val rect = RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE)
        for (i in 1 until corners.size step 2) {
            val x = Math.round(corners[i - 1] * 10) / 10f
            val y = Math.round(corners[i] * 10) / 10f
            rect.left = minOf(rect.left, x)
            rect.top = minOf(rect.top, y)
            rect.right = maxOf(rect.right, x)
            rect.bottom = maxOf(rect.bottom, y)
        }
        rect.sort()
        return rect
    }
}
