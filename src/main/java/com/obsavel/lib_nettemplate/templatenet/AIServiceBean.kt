/*
 * Gson-mapped reply for most ApiService calls; content is filled from either a content or data
 * JSON key.
 */
package com.obsavel.lib_nettemplate.templatenet

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AIServiceBean(
    val code: Int,
    val currentTime: Long,
    @SerializedName(value = "content", alternate = ["data"]) val content: String,
    val message: String,
    val success: Boolean
) : Serializable
