/*
 * Serializable response from an AI service call, with mutable fields filled in afterwards.
 */
package com.sysalor.aiservice.bean

import java.io.Serializable

/**
 * process defaults to -1; other and dataObj stay null until set.
 */
data class AIServiceBean(
    val code: Int,
    val currentTime: Long,
    val data: String?,
    val message: String?,
    val success: Boolean,
    var other: BucketInfo? = null,
    var process: Int = -1,
    var dataObj: AiServiceDataBean? = null,
) : Serializable
