package mathutils

/** Clamping and progress arithmetic. */
object MathUtils {
    @JvmStatic
    fun clamp(value: Int, min: Int, max: Int): Int = if (value < min) min else if (value > max) max else value

    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float): Float = if (value < min) min else if (value > max) max else value

    @JvmStatic
    fun clamp(value: Long, min: Long, max: Long): Long = if (value < min) min else if (value > max) max else value

    @JvmStatic
    fun atLeast(value: Float, min: Float): Float = if (value < min) min else value

    @JvmStatic
    fun atLeast(value: Int, min: Int): Int = if (value < min) min else value

    @JvmStatic
    fun atMost(value: Int, max: Int): Int = if (value > max) max else value

    @JvmStatic
    fun atMost(value: Long, max: Long): Long = if (value > max) max else value

    /** position / duration in thousandths (0..1000); 0 for no duration. */
    @JvmStatic
    fun computeProgress(position: Long, duration: Long): Long =
        if (duration <= 0) 0 else clamp(position * 1000 / duration, 0L, 1000L)
}
