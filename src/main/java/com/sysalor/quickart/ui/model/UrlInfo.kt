/*
 * Holds one URL entry as Gson maps it from short JSON keys. Missing keys keep zero or an empty
 * string.
 */
package com.sysalor.quickart.ui.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UrlInfo(
    @SerializedName("itype")
    var itype: Int = 0,
    @SerializedName("s")
    var s: Int = 0,
    @SerializedName("r")
    var r: String = "",
    @SerializedName("w")
    var w: Int = 0,
    @SerializedName("h")
    var h: Int = 0,
    @SerializedName("url")
    var url: String = "",
) : Serializable
