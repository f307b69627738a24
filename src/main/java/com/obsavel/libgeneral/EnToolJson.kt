package com.obsavel.libgeneral

import com.google.gson.Gson

/**
 * JSON form of beans kept in key-value storage when MMKV is not available (SharedPreferences
 * fallback).
 */
object EnToolJson {
    private val gson = Gson()

    @JvmStatic
    fun beanToJson(bean: Any?): String = gson.toJson(bean)

    /** The bean of defValue's class read from json; defValue's class gives the type. */
    @JvmStatic
    fun <T : Any> jsonToBean(json: String?, defValue: Class<T>): T? =
        if (json.isNullOrEmpty()) null else gson.fromJson(json, defValue)
}
