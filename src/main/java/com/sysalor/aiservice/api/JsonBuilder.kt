/*
 * Builds a Gson JsonObject from key-value pairs, keeping JSON elements and adding strings,
 * numbers, chars and booleans as primitives.
 */
package com.sysalor.aiservice.api

import com.google.gson.JsonElement
import com.google.gson.JsonObject

object JsonBuilder {
    fun toJsonObject(vararg pairs: Pair<String, Any?>): JsonObject {
        val jsonObject = JsonObject()
        // Null or other-typed values are skipped, so the key is left out; a repeated key keeps its
        // last value.
        pairs.forEach { (key, value) ->
            when (value) {
                is JsonElement -> jsonObject.add(key, value)
                is String -> jsonObject.addProperty(key, value)
                is Number -> jsonObject.addProperty(key, value)
                is Char -> jsonObject.addProperty(key, value)
                is Boolean -> jsonObject.addProperty(key, value)
                else -> {
                }
            }
        }
        return jsonObject
    }
}
