package sizeutils

import kotlin.math.ceil
import kotlin.math.roundToInt

/** Pixel rounding for measured text widths and scaled video sides. */
object DimensionUtils {
    /** Rounds up: 12.1 becomes 13, 12.0 stays 12. */
    @JvmStatic
    fun roundUpToInt(value: Float): Int = ceil(value).toInt()

    /** Rounds to the nearest: 12.5 becomes 13, 12.4 becomes 12. */
    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()
}
