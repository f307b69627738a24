/*
 * Serializable settings for one AI call; every field is mutable and has a default.
 */
package com.sysalor.aiservice.bean

import android.graphics.Bitmap

import java.io.Serializable

/**
 * timeout defaults to 60 * 1000 = 60000, bitmaps default to JPEG, and string fields start empty.
 */
data class AiServiceConfig(
    var isVip: Boolean = false, //表示是VIP用户
    var timeout: Long = 60 * 1000,
    var funName: String = "", //表示 ai函数处理 名字
    var bitmapCompress: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, //表示bitmap 的压缩方式
    var pointId: String = "",
    var consumeType: String = "",
    var checkType: Int = 0,
    var enableViolationBan: Boolean = false, //是否开启多次违规封号
) : Serializable
