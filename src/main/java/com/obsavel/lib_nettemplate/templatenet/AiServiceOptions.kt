/*
 * Mutable per-request settings for an AI service call: VIP flag, three statistics event names,
 * timeout and image compression format.
 */
package com.obsavel.lib_nettemplate.templatenet

import android.graphics.Bitmap
import java.io.Serializable

/**
 * Event names default to empty strings; the timeout defaults to 1000 * 30 = 30000 ms.
 */
data class AiServiceOptions(
    //是否VIP用户
    var isVip: Boolean = false,
    //开始服务的统计事件
    var startServiceAnal: String = "",
    //获取结果的统计事件
    var successGetResultAnal: String = "",
    //完成服务后的统计事件
    var endServiceAnal: String = "",
    //超时时间ms
    var timeout: Long = 1000 * 30,
    //设置压缩格式，JPEG,PNG
    var bitmapCompress: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
) : Serializable
