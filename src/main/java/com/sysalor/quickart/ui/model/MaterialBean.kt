/*
 * Holds one material record parsed from JSON with Gson, where each SerializedName maps a wire key
 * to a property. Integer flags from the server are read through Boolean getters, and URL lists are
 * reduced to single strings through getFirstUrl. Every constructor property has a default, so a
 * missing key leaves an empty string, an empty list or zero rather than null. The class is
 * Serializable, so a whole record can be written out as one object.
 */
package com.sysalor.quickart.ui.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Equality, hashCode, toString and copy come from the constructor properties only. isNewUser has
 * no SerializedName, so Gson matches it by its own field name.
 */
data class MaterialBean(
        @SerializedName("material_keyword")
        var materialKeyword: String = "",
        @SerializedName("material_detail")
        var materialDetail: String = "",
        @SerializedName("material_pic_url")
        var materialPicUrl: List<UrlInfo> = emptyList(),
        @SerializedName("version_lmt_max")
        var versionLmtMax: String = "",
        @SerializedName("material_icon_url")
        var materialIconUrl: List<UrlInfo> = emptyList(),
        @SerializedName("material_paper")
        var materialPaper: String = "",
        @SerializedName("material_type")
        var materialType: String = "",
        @SerializedName("down_zip_url")
        var downZipUrl: String = "",
        @SerializedName("is_hot")
        var isHotValue: Int = 0,
        @SerializedName("json_url")
        var jsonUrlList: List<UrlInfo> = emptyList(),
        @SerializedName("show_color")
        var showColor: String = "",
        @SerializedName("ver_code")
        var verCode: Int = 0,
        @SerializedName("preview_video_url")
        var previewVideoUrl: List<UrlInfo> = emptyList(),
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("material_name")
        var materialName: String = "",
        @SerializedName("material_name_zh")
        var materialNameZh: String = "",
        @SerializedName("multi_para")
        var multiPara: MultiPara = MultiPara(),
        @SerializedName("dynamic_name_url")
        var dynamicNameUrlList: List<UrlInfo> = emptyList(),
        @SerializedName("is_ver_update")
        var isVerUpdateValue: Int = 0,
        @SerializedName("is_new")
        var isNewValue: Int = 0,
        @SerializedName("pub_time")
        var pubTime: String = "",
        @SerializedName("show_type")
        var showType: Int = 0,
        @SerializedName("is_pro")
        var isProValue: Int = 0,
        @SerializedName("is_free")
        var isFreeValue: Int = 0,
        @SerializedName("like_count")
        var likeCount: Int = 0,
        @SerializedName("collect_count")
        var collectCount: Int = 0,
        @SerializedName("export_count")
        var exportCount: Int = 0,
        @SerializedName("version_lmt")
        var versionLmt: String = "",
        @SerializedName("point")
        var point: Int = 0,
        var isNewUser: Boolean = false
) : Serializable {
    // Only the exact value 1 counts as true, so is_free of 0, 2 or -1 all give false; the other
    // flag getters follow the same rule.
    val isFree: Boolean
        get() {
            return isFreeValue == 1
        }


    val isHot: Boolean
        get() {
            return isHotValue == 1
        }


    val isNew: Boolean
        get() {
            return isNewValue == 1
        }


    // getOrNull(0) returns "" for an empty list instead of throwing, and a null url gives "" too;
    // for a list of two entries, only the first entry's url is used.
    fun getFirstUrl(urlList: List<UrlInfo>):String{
        return urlList.getOrNull(0)?.url ?: ""
    }

    val isPro: Boolean
        get() {
            return isProValue == 1
        }


    // Because it is declared in the class body, it is left out of equals and hashCode, and copy()
    // starts it again as an empty list.
    var materialKeywordList: List<String> = emptyList()

    // Reads is_ver_update, which is a separate flag from the ver_code number.
    val isVerUpdate: Boolean
        get() {
            return isVerUpdateValue == 1
        }

    /** The detail page's preview: the first preview video URL, or "". */
    val detailPreviewUrl: String
        get() = getFirstUrl(previewVideoUrl)

    /** The cover shown in lists: the first material picture URL, or "". */
    val listCoverUrl: String
        get() = getFirstUrl(materialPicUrl)

    /** A material with neither id nor name is an empty placeholder. */
    val isNotEmpty: Boolean
        get() = id != 0 || materialName.isNotBlank()

    /**
     * A photo-to-MV material (x_2.t): its page shows the music MV entry; the create page's
     * photo-to-MV branches (x_2.t, isMaterialUsable) take the same turns.
     */
    fun isAnimationHub(): Boolean = kotlin.reflect.AppStatics.isMusicMv(this)

}
