/*
 * Gson model for a response carrying a single material plus return code, message and resource URL;
 * the material has no default and may be null.
 */
package com.sysalor.quickart.ui.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MaterialBeanWrap(

    @SerializedName(value = "retCode")
    var retCode: Int = 0,

    @SerializedName(value = "retMsg")
    var retMsg: String = "",

    @SerializedName(value = "resource_url")
    var resourceUrl: String = "",

    @SerializedName(value = "material")
    var materialBean: MaterialBean?
) : Serializable
