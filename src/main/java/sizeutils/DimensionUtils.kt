package sizeutils

import kotlin.math.ceil

/** Pixel rounding for measured text widths. */
object DimensionUtils {
    /** Rounds up: 12.1 becomes 13, 12.0 stays 12. */
    @JvmStatic
    fun roundUpToInt(value: Float): Int = ceil(value).toInt()
}
