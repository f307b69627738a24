/*
 * Pairs a Gson JSON object holding the ad list with a country string, and can turn that list back
 * into JSON text.
 */
package com.sysalor.quickart.ad.bean

import com.google.gson.Gson
import com.google.gson.JsonObject

import java.io.Serializable

data class AdConfigBean(
    val adList: JsonObject,
    val country: String
) : Serializable {
    fun getAdListJson(): String {
        return Gson().toJson(adList)
    }
}
