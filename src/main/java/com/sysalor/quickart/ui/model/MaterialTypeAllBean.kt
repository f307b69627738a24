/*
 * Holds one Gson-decoded response: a paging start id, a return code and message, a resource URL
 * and the type list.
 */
package com.sysalor.quickart.ui.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class MaterialTypeAllBean(
    @SerializedName("nextStartId")
    var nextStartId: Int = 0,
    @SerializedName("retCode")
    var retCode: Int = 0,
    @SerializedName("retMsg")
    var retMsg: String = "",
    @SerializedName("resource_url")
    var resourceUrl: String = "",
    @SerializedName("typeList")
    var materialTypeBeanList: List<MaterialTypeBean> = listOf()
) : Serializable
