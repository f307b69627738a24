/*
 * Holds the settings for one AI service task: string fields that are empty by default, a timeout
 * for the whole task and a VIP priority flag.
 */
package com.sysalor.aiservice.bean

import java.io.Serializable

/**
 * Every field has a default, so AiServiceOptions() builds a usable instance, and timeout defaults
 * to 60 * 1000 = 60000 ms, one minute.
 */
data class AiServiceOptions(
    var startServiceAnal: String = "",
    //上传bucket成功
    var uploadSuccessAnal: String = "",
    //上传bucket失败
    var uploadFailedAnal: String = "",

    var bucketUploadStart: String = "",
    var bucketUploadSuccess: String = "",
    var bucketUploadFail: String = "",
    //网络结果返回成功，下载成功
    var successGetResultAnal: String = "",
    var endServiceAnal: String = "",

    var endFailServiceAnal: String = "",
    var timeoutAnal: String = "",
    //job加上前缀
    var jobTimePrefixAnal: String = "",
    var jobFailAnal: String = "",
    // 整个任务的超时（毫秒）
    var timeout: Long = 60 * 1000,
    // VIP 用户的任务走高优先级
    var isVip: Boolean = false,
) : Serializable
