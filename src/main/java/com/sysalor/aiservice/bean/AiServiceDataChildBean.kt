/*
 * One result item: a download path and an info text.
 */
package com.sysalor.aiservice.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson reads the JSON key downloadUrl into downloadPath.
 */
data class AiServiceDataChildBean(
    @SerializedName("downloadUrl")
    var downloadPath: String?,
    val info: String?,
) : Serializable
