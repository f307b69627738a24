package com.obsavel.libenjoyvideoeditor.database.entity

/**
 * * function: 3个方面 3D特效音效， AE音效，音乐音效。
 */
class FxU3DSoundEntity constructor(
        var uuid: Int = 1,//   3d_assembleID
        @JvmField var index: Int = -1, // 排序sort
        @JvmField var soundId: Int = 0, //3d_type：EFX-type(eg:3d_bohui_type)
        @JvmField var path: String? = null, // 音效原始路径 path
        @JvmField var duration: Long = 0L, // 音效时长
        @JvmField var isLoop: Boolean = false, // 标记是否是循环音效
        @JvmField var volume: Int = 100, // 默认音量为100
        @JvmField var volume_tmp: Int = volume, //用于界面显示的值哦
        @JvmField var fxStartTime: Int = 0,//用于存在3D特效的时候，3D特效可能多次设置play.00:00.300
        @JvmField var volume_fixed: Boolean = false//是否是固定音效
) : BaseEntity() {
    /** The part of the sound file played (ms), and where it plays on the project timeline (ms). */
    @JvmField var start_time: Long = 0L
    @JvmField var end_time: Long = 0L
    @JvmField var gVideoStartTime: Long = 0L
    @JvmField var gVideoEndTime: Long = 0L

    /**
     * Lists every constructor field except uuid, then appends the BaseEntity string. volume_tmp
     * defaults to the volume passed in, so both print equal until the displayed value is edited.
     */
    override fun toString(): String {
        return "FxU3DSoundEntity(index=$index, soundId=$soundId, path=$path,  duration=$duration, isLoop=$isLoop, volume=$volume, volume_tmp=$volume_tmp, fxStartTime=$fxStartTime, volume_fixed=$volume_fixed) ${super.toString()}"
    }
}
