/*
 * Groups Int codes for permission requests, export results and handler states, plus one shared
 * flag for stopping reverse export. Result codes and handler codes are separate sets that reuse
 * small numbers.
 */
package com.obsavel.libenjoyvideoeditor.companion

object ConfigVoiceCompanion {
    const val REQUEST_CODE_ASK_PERMISSIONS_RECORD_AUDIO = 1
    const val REQUEST_PERMISSION_SETTING = 2

    const val FF_EXPORT_STATE_ERR = 0
    const val FF_EXPORT_STATE_EXIST = 1
    const val FF_EXPORT_STATE_BEGIN = 2
    const val FF_EXPORT_STATE_NO_SPACE = 3
    const val FF_EXPORT_STATE_FFVIDEO_TOO_SHORT = 4
    const val FF_EXPORT_STATE_FFVIDEO_TRANSCODING = 5

    /**
     * Handler codes 0-4 here and 5-9 for reverse export do not overlap, with 10 after them, so one
     * receiver can tell them apart.
     */
    const val FF_EXPORT_HANDLER_STATE_PROGRESS = 0

    const val FF_EXPORT_HANDLER_STATE_PREVIEW = 1
    const val FF_EXPORT_HANDLER_STATE_EXPORT = 2
    const val FF_EXPORT_HANDLER_STATE_ABORT_EXPORT = 3
    const val FF_EXPORT_HANDLER_STATE_NO_SPACE = 4
    const val VIDEO_TRIM_BITMAP_REFRESH = 10
    const val REVERSE_EXPORT_HANDLER_STATE_PROGRESS = 5
    const val REVERSE_EXPORT_HANDLER_STATE_EXPORT = 7
    const val REVERSE_EXPORT_HANDLER_STATE_PREVIEW = 6
    const val REVERSE_EXPORT_HANDLER_STATE_ABORT_EXPORT = 8
    const val REVERSE_EXPORT_HANDLER_STATE_NO_SPACE = 9

    /**
     * These repeat the FF_EXPORT_STATE values 0-5, so a bare value doesn't tell which export
     * produced it.
     */
    const val REVERSE_EXPORT_STATE_ERR = 0
    const val REVERSE_EXPORT_STATE_EXIST = 1
    const val REVERSE_EXPORT_STATE_BEGIN = 2
    const val REVERSE_EXPORT_STATE_NO_SPACE = 3
    const val REVERSE_EXPORT_STATE_VIDEO_TOO_SHORT = 4
    const val REVERSE_EXPORT_STATE_VIDEO_TRANSCODING = 5

    @JvmField
    var isStopReverseExport = false
}
