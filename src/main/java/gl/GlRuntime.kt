package gl

/** Rotation helpers shared by the editor views and the engine calls (degrees). */
object GlRuntime {
    /** A rotation brought into 0..359 (e.g. after a +90 step: 360 -> 0, -90 -> 270). */
    @JvmStatic
    fun normalizeRotation(degrees: Int): Int = ((degrees % 360) + 360) % 360

    /**
     * The engine's rotation for an on-screen (clockwise) rotation: the GL side turns
     * counter-clockwise, so the angle is mirrored, 0..359.
     */
    @JvmStatic
    fun convertRotation(degrees: Int): Float = normalizeRotation(-degrees).toFloat()
}
