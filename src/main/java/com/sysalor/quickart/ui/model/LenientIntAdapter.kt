/*
 * Gson adapter that turns any JSON value into an Int instead of failing: numbers and numeric
 * strings are parsed as doubles and truncated, booleans become 1 or 0, and null, objects, arrays
 * or unparsable text become 0.
 */
package com.sysalor.quickart.ui.model

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class LenientIntAdapter : TypeAdapter<Int>() {
    override fun write(out: JsonWriter, integer: Int?) {
        out.value(integer ?: 0)
    }

    override fun read(reader: JsonReader): Int {
        val token = reader.peek()
        return when (token) {
            JsonToken.NULL -> {
                reader.nextNull()
                0
            }
            // Reading through a string keeps decimals: 3.7 gives 3, -2.9 gives -2, and 1e10
            // saturates to Int.MAX_VALUE.
            JsonToken.NUMBER -> reader.nextString().toDoubleOrNull()?.toInt() ?: 0
            JsonToken.STRING -> reader.nextString().trim().toDoubleOrNull()?.toInt() ?: 0
            JsonToken.BOOLEAN -> if (reader.nextBoolean()) 1 else 0
            else -> {
                reader.skipValue()
                0
            }
        }
    }
}
