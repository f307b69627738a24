/*
 * Holds one transition's settings in a serializable data class: id, sort index, effect path,
 * duration, theme flag, effect mode, engine type, overlay video start and end times, and AE config
 * path. Every property has a default, so it can be built with no arguments.
 */
package com.obsavel.libenjoyvideoeditor.database.entity

import java.io.Serializable

/**
 * 素材特效转场新实体类
 */
data class FxTransEntityNew constructor(
        var uuid: Int = 1,//素材uuid
        @JvmField var id: Int = -1,// 转场id
        @JvmField var index: Int = -1, // 排序
        @JvmField var transId: Int = -1, //三种情况：1.普通特效（一层） 2.3D主题（包含两或三层）
        @JvmField var effectPath: String? = null,
        @JvmField var duration: Float = 0f,   //转场时长

        @JvmField var isTheme: Boolean = false, //是否是主题
        @JvmField var effectMode: Int = 0, // 值：1，2，3   可做转场用
        var engineType: Int = 0,
        var gVideoStartTime: Int = 0, //转场叠加素材 视频开始时间
        var gVideoEndTime: Int = 0, //转场叠加素材 视频结束时间
        @JvmField var aeConfigPath: String? = null, //AE 转场和素材的配置文件路径
) : Serializable {
    /**
     * Names all twelve constructor properties in declaration order; a property added to the
     * constructor stays out of this text unless added here too.
     */
    override fun toString(): String {
        return "FxTransEntityNew(uuid=$uuid, id=$id, index=$index, transId=$transId, effectPath=$effectPath, duration=$duration, isTheme=$isTheme, effectMode=$effectMode, engineType=$engineType, gVideoStartTime=$gVideoStartTime, gVideoEndTime=$gVideoEndTime, aeConfigPath=$aeConfigPath)"
    }
}
