/*
 * Wraps Gson so that parsing and serializing never throw to the caller; failures become null or an
 * empty list. Each call builds a new Gson, so calls share no state.
 */
package com.sysalor.did.utils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser

object GsonUtil {
    @JvmStatic
    fun<T> fromJsonToList(json: String?, cls: Class<T>): List<T> {
        try {
            val gson = Gson()
            // Parses the whole input as a JSON array before mapping any element, so a non-array
            // input, unparsable text or one bad element returns an empty list and never a partial
            // one.
            val array: JsonArray = JsonParser().parse(json).asJsonArray
            val list: MutableList<T> = ArrayList()
            for (jsonElement in array) {
                list.add(gson.fromJson(jsonElement, cls))
            }
            return list
        } catch (e: Exception) {
            return emptyList()
        }

    }

    @JvmStatic
    fun<T> fromJson(json: String?, clazz: Class<T>): T? {
        return try {
            Gson().fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun toJson(objectAny: Any?): String? {
        return try {
            val gson = Gson()
            gson.toJson(objectAny)
        } catch (e: Exception) {
            null
        }
    }
}
