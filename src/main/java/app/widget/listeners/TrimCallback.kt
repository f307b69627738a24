package app.widget.listeners

/** Told when the user starts dragging the music MV trim box and where the selection ends up. */
interface TrimCallback {
    fun onTrimStart()

    fun onTrimEnd(startMs: Long)
}
