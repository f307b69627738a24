package com.obsavel.libenjoyvideoeditor.database

/**
 * Per-clip edit state: rotation fields apply to images, crop origin and adjusted size describe the
 * cropped area. Zero rotation, offsets and sizes and a playSpeed of 1 leave the clip unedited;
 * adjustInfo stays null until edit data is set.
 */
data class EditInfo(
    @JvmField internal var rotation: Int = 0,//供图片用
    @JvmField internal var lastRotation: Int = 0,//供图片用，上次旋转角度
    @JvmField internal var isFFRotation: Boolean = false,//供图片用
    @JvmField internal var isZoomClip: Boolean = false,//视频片段是否为zoom窗口
    @JvmField internal var isAppendClip: Boolean = false,//是否为加黑边窗口
    @JvmField internal var isAppendCover: Boolean = false,
    @JvmField internal var isVideoReverse: Boolean = false, //翻转
    @JvmField internal var isClipMirrorH: Boolean = false, //是否镜像
    @JvmField internal var videoPlaySpeed: Float = 1f,
    @JvmField internal var video_rotate: Int = 0,//旋转角度
    @JvmField internal var topleftXLoc: Int = 0, // 裁剪时左上角X坐标
    @JvmField internal var topleftYLoc: Int = 0, // 裁剪时左上角Y坐标
    @JvmField internal var adjustWidth: Int = 0, //视频调整宽度
    @JvmField internal var adjustHeight: Int = 0, //视频调整高度
    @JvmField internal var adjustInfo: AdjustInfo? = null //编辑数据


)
