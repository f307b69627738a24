package com.obsavel.libenjoyvideoeditor.bean

import hl.productor.fxlib.MediaType

/**
 * One clip's display facts for sizing the preview (MediaDatabase.getClipTypeInfo): real size,
 * rotation, media type, and orientationType (0 while the clip's orientation is taken from its
 * size).
 */
class MediaClipBean {
    var width: Int = 0
    var height: Int = 0
    var rotation: Int = 0
    var mediaType: MediaType? = null
    var orientationType: Int = 0
}
