/*
 * Gson model for a material list response: return code and message, a resource URL, the next start
 * id and the list. The list is parsed by SafeListAdapterFactory, which receives JSON nulls too
 * because nullSafe is false.
 */
package com.sysalor.quickart.ui.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MaterialAllBean(

    @SerializedName(value = "nextStartId")
    var nextStartId: Int = 0,

    @SerializedName(value = "retCode")
    var retCode: Int = 0,

    @SerializedName(value = "retMsg")
    var retMsg: String = "",

    @SerializedName(value = "resource_url")
    var resourceUrl: String = "",

    @SerializedName(value = "materiallist")
    @JsonAdapter(value = SafeListAdapterFactory::class, nullSafe = false)
    var materialBeanList: List<MaterialBean> = emptyList()
) : Serializable
