/*
 * Serializable record of one filter over a float time span, with long clip-bound times and a
 * strength that defaults to 2. It also holds group and node ids used when saving adjustments,
 * effects or picture-in-picture.
 */
package com.obsavel.libenjoyvideoeditor.database.entity

import java.io.Serializable

data class FxFilterEntity(
    var uuid: Int = 1,
    @JvmField var id: Int = -1,//滤镜ID
    @JvmField var index: Int = -1,//滤镜序号
    @JvmField var filterId: Int = -1,//滤镜ID
    @JvmField var filterPath: String? = null,//滤镜path
    @JvmField internal var startTime: Float = 0f,
    @JvmField internal var endTime: Float = 0f,
    @JvmField var isTheme: Boolean = false,//是否是画中画
    @JvmField var filterPower: Float = 2f, //滤镜强度
    @JvmField var type: Int = 0, //滤镜类型或标记什么类型的滤镜
    @JvmField var filterGroupId: Int = 0, //滤镜保存时处理调节，特效，画中画
    @JvmField internal var nodeId: Int = 0, //滤镜保存时处理调节，特效，画中画的id
    @JvmField var gVideoStartTime: Long = 0L, // 滤镜操作的素材开始时间
    @JvmField var gVideoEndTime: Long = 0L, // 滤镜操作的素材结束时间
    // 滤镜引擎类型
    var engineType: Int = 0
) : Serializable {
}
