package com.sysalor.quickart.ui.activity.aivideo

/** 恢复丢失任务时重算点数所需的参数。 */
data class RetryPointConfig(
    val consumeType: String,
    val modelVersion: String?,
    val duration: String?,
    val resolution: String?,
    val sound: Boolean?
)
