package com.obsavel.libenjoyvideoeditor.tool

/** The clip kinds held in MediaClip.mediaType. Written from its callers. */
object VideoEditData {
    const val VIDEO_TYPE = 0
    const val IMAGE_TYPE = 1
}
