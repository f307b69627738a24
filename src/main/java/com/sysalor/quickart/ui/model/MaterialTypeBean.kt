/*
 * Carries the same category fields as MaterialTypeAndMaterialsBean but without materiallist and
 * name_zh, for reading categories alone. Its icon_url entries are untyped rather than UrlInfo.
 * Defaults again cover absent keys, and Serializable allows passing it whole.
 */
package com.sysalor.quickart.ui.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MaterialTypeBean(

    @SerializedName("icon_url")
    var iconUrl: List<Any> = emptyList(),

    @SerializedName("material_type")
    var materialType: String = "",

    @SerializedName("show_type")
    var showType: Int = 0,

    @SerializedName("des")
    var des: String = "",

    @SerializedName("show_color")
    var showColor: String = "",

    @SerializedName("icon_press_url")
    var iconPressUrl: List<Any> = emptyList(),

    @SerializedName("name")
    var name: String = "",

    @SerializedName("ver_code")
    var verCode: Int = 0,

    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("local_type")
    var localType: String = ""
) : Serializable
