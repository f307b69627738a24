/*
 * Holds one material category and the materials inside it, filled by Gson from the JSON keys named
 * in SerializedName. Every field has a default, so absent keys leave empty strings, empty lists or
 * zero. Serializable lets the whole tree be passed on at once.
 */
package com.sysalor.quickart.ui.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MaterialTypeAndMaterialsBean(

    @SerializedName("icon_url")
    var iconUrl: List<UrlInfo> = emptyList(),

    @SerializedName("material_type")
    var materialType: String = "",

    @SerializedName("show_type")
    var showType: Int = 0,

    @SerializedName("materiallist")
    var materialList: List<MaterialBean> = emptyList(),

    @SerializedName("des")
    var des: String = "",

    @SerializedName("show_color")
    var showColor: String = "",

    @SerializedName("icon_press_url")
    var iconPressUrl: List<Any> = emptyList(),

    @SerializedName("name_zh")
    var nameZh: String = "",

    @SerializedName("name")
    var name: String = "",

    @SerializedName("ver_code")
    var verCode: Int = 0,

    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("local_type")
    var localType: String = ""
) : Serializable {
    /**
     * Takes any UrlInfo list, not only iconUrl. It yields the first entry's url, or an empty
     * string when the list is empty, so callers never index past the end.
     */
    fun getFirstUrl(urlList: List<UrlInfo>) :String{
        return urlList.getOrNull(0)?.url ?: ""
    }
}
