/*
 * Collects Int, Float and String constants for clip settings, durations, request codes and handler
 * message codes, plus several mutable static fields that editor code reads and writes. Many export
 * codes repeat ConfigVoiceCompanion's values one for one, but the mutable fields here are separate
 * from any there.
 */
package com.obsavel.libenjoyvideoeditor.companion

object EditorClipCompanion {

    const val TAG = "EditorClipActivity"

    /**
     * 片段属性
     */
    const val SETTING_NONE = 0
    const val SETTING_TRIM = 1
    const val SETTING_DURATION = 2
    const val SETTING_REVERSE_TRIM = 3
    const val SETTING_SPLIT = 4
    const val SETTING_ADJUST = 5
    const val SETTING_SPEED = 6

    /**
     * 默认音量大小
     */
    const val DEFAULT_VOLUME = 100

    // 编辑器的状态值
    @JvmField
    var editor_mode: String? = null

    const val ENTRY_EDITOR_ACTIVITY = 2

    @JvmField
    var mediaClipOperate = false

    @JvmField
    var canAutoPlay = false //能否自动播放

    @JvmField
    var editor_type: String? = null

    @JvmField
    var editor_gif_type: String? = null //Gif图编辑界

    const val RESULT_CODE = 1

    /**
     * 背景虚化的最大值
     */
    const val BG_BLUR_MAX_VALUE = 32

    /**
     * MediaClip默认图片显示持续时间
     */
    const val IMAGE_DEFAULT_DURATION = 2f

    /**
     * MediaClip默认图片显示持续时间（多图）
     */
    const val IMAGE_DEFAULT_DURATION_SLIDESHOW = 15f

    /**
     * MediaClip默认封面显示持续时间
     */

    const val COVER_DEFAULT_DURATION = 0.3f

    /**
     * MediaClip默认贴纸显示持续时间
     */
    const val STICKER_DEFAULT_DURATION = 2000

    /*********
     * 拍照、拍摄
     ***********/
    const val Select_File_Video = 1001
    const val Capture_Video = 1002
    const val Capture_Image = 1003
    const val Select_Cover = 1004

    /**
     * This is a different field from ConfigVoiceCompanion.isStopReverseExport, so setting one
     * leaves the other unchanged.
     */
    @JvmField
    var isStopReverseExport = false

    const val VIDEO_TRIM_BITMAP_REFRESH = 10

    const val VIDEO_SPLIT_BITMAP_REFRESH = 11
    const val PIP_SPLIT_BITMAP_REFRESH = 13
    const val ALL_PIP_SPLIT_BITMAP_REFRESH = 14
    const val PIP_TRIM_VIDEO_PLAY = 15

    /**
     * Values 3-5 also appear among the export handler codes below, so a receiver has to know which
     * set a message belongs to.
     */
    const val ADD_ALL_CLIPS_MESSAGE_Ok = 5 //ok
    const val ADD_ALL_CLIPS_MESSAGE_UPDATA_PROGRESS = 3
    const val ADD_ALL_CLIPS_MESSAGE_ISUSERINTERRUPT = 4
    const val SHOOT_VIDEO = 2001

    /**
     * 提示存储成功的标识
     */
    const val SAVE_DRAFT_SUCCESS = 1


    const val FF_EXPORT_STATE_ERR = 0
    const val FF_EXPORT_STATE_EXIST = 1
    const val FF_EXPORT_STATE_BEGIN = 2
    const val FF_EXPORT_STATE_NO_SPACE = 3
    const val FF_EXPORT_STATE_FFVIDEO_TOO_SHORT = 4//快视频过短
    const val FF_EXPORT_STATE_FFVIDEO_TRANSCODING = 5//快视频跨拼转码中

    const val FF_EXPORT_HANDLER_STATE_PROGRESS = 0
    const val FF_EXPORT_HANDLER_STATE_PREVIEW = 1
    const val FF_EXPORT_HANDLER_STATE_EXPORT = 2
    const val FF_EXPORT_HANDLER_STATE_ABORT_EXPORT = 3
    const val FF_EXPORT_HANDLER_STATE_NO_SPACE = 4


    const val REVERSE_EXPORT_HANDLER_STATE_PROGRESS = 5
    const val REVERSE_EXPORT_HANDLER_STATE_PREVIEW = 6
    const val REVERSE_EXPORT_HANDLER_STATE_EXPORT = 7
    const val REVERSE_EXPORT_HANDLER_STATE_ABORT_EXPORT = 8
    const val REVERSE_EXPORT_HANDLER_STATE_NO_SPACE = 9

    const val REVERSE_EXPORT_STATE_ERR = 0
    const val REVERSE_EXPORT_STATE_EXIST = 1
    const val REVERSE_EXPORT_STATE_BEGIN = 2
    const val REVERSE_EXPORT_STATE_NO_SPACE = 3
    const val REVERSE_EXPORT_STATE_VIDEO_TOO_SHORT = 4//倒放工程视频过短
    const val REVERSE_EXPORT_STATE_VIDEO_TRANSCODING = 5//倒放工程转码中

}
