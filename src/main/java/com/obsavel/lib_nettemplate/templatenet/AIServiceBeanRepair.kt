/*
 * Reply of uploadToServiceRepair; Gson fills code from code or success, and content from content
 * or imageData.
 */
package com.obsavel.lib_nettemplate.templatenet

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AIServiceBeanRepair(
    @SerializedName(value = "code", alternate = ["success"]) val code: Int,
    @SerializedName(value = "content", alternate = ["imageData"]) val content: String,
    val msg: String
) : Serializable
