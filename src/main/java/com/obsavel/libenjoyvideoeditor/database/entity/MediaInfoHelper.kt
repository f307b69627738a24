package com.obsavel.libenjoyvideoeditor.database.entity

import hl.productor.aveditor.MediaSourceInfo

/**
 * What the editor needs to know of one media file (size, rotation, length), read by the engine's
 * probe (MediaSourceInfo). A file that can't be read gives zeros. Written from its callers.
 */
class MediaInfoHelper(path: String?) {
    @JvmField
    var width: Int = 0

    @JvmField
    var height: Int = 0

    /** Degrees the picture is turned (the probe reports none, so 0). */
    @JvmField
    var rotation: Int = 0

    @JvmField
    var durationMs: Long = 0

    init {
        if (!path.isNullOrEmpty()) {
            val info = MediaSourceInfo(path)
            width = info.width()
            height = info.height()
            durationMs = info.durationMs()
            info.release()
        }
    }

    /** Nothing is held open; kept for the callers that release a helper when done. */
    fun release() {
    }
}
