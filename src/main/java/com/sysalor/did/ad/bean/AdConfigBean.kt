/*
 * Holds the ad configuration as raw JSON with a country, and getAdListJson serializes adlist back
 * to a string.
 */
package com.sysalor.did.ad.bean

import com.google.gson.Gson
import com.google.gson.JsonObject

import java.io.Serializable

data class AdConfigBean(
    val adlist: JsonObject,
    val country: String
) : Serializable {
    fun getAdListJson(): String {
        return Gson().toJson(adlist)
    }
}
