/*
 * Mirrors the type-list response, but each entry is a MaterialTypeAndMaterialsBean and the list is
 * read through SafeListAdapterFactory.
 */
package com.sysalor.quickart.ui.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * With nullSafe = false, a JSON null under "typeList" reaches the factory's adapter instead of
 * being handled by Gson's own null wrapper.
 */
data class MaterialTypeAndMaterialAllBean(
    @SerializedName("nextStartId")
    var nextStartId: Int = 0,
    @SerializedName("retCode")
    var retCode: Int = 0,
    @SerializedName("retMsg")
    var retMsg: String = "",
    @SerializedName("resource_url")
    var resourceUrl: String = "",
    @SerializedName("typeList")
    @JsonAdapter(value = SafeListAdapterFactory::class, nullSafe = false)
    var materialTypeBeanList: List<MaterialTypeAndMaterialsBean> = listOf()
) : Serializable
