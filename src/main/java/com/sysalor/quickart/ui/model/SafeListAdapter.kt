/*
 * Parses the whole value into a JSON tree first, then converts each array element on its own with
 * the wrapped adapter. Input that is not an array becomes an empty list, and elements that convert
 * to null are skipped.
 */
package com.sysalor.quickart.ui.model

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * 安全的列表 TypeAdapter：
 * - 只供 List<T> 使用
 * - 对某个元素解析失败时，只丢弃这个元素，而不是抛异常整个列表
 */
internal class SafeListAdapter(
    private val elementAdapter: TypeAdapter<Any?>
) : TypeAdapter<List<Any>>() {

    override fun write(out: JsonWriter, value: List<Any>?) {
        if (value == null) {
            out.nullValue()
            return
        }
        out.beginArray()
        for (item in value) {
            elementAdapter.write(out, item)
        }
        out.endArray()
    }

    override fun read(reader: JsonReader): List<Any> {
        // Consumes the complete value from the stream, so the reader ends up past it even when the
        // result is an empty list.
        val element = JsonParser.parseReader(reader)
        if (!element.isJsonArray) {
            return emptyList()
        }

        val result = ArrayList<Any>()
        element.asJsonArray.forEach { item ->
            try {
                // Converts a detached tree element, so a failure here cannot leave the outer
                // reader stuck mid-value.
                val parsed = elementAdapter.fromJsonTree(item)
                if (parsed != null) {
                    result.add(parsed)
                }
            } catch (e: Exception) {
                // 这里只丢弃单个坏元素
            }
        }
        return result
    }
}
