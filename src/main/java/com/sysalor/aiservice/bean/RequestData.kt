/*
 * Carries one chat request's history, input, system prompt and output options, and can flatten
 * query, prompt, history and file into one Gson JSON string.
 */
package com.sysalor.aiservice.bean

import com.google.gson.Gson
import java.io.Serializable

data class RequestData(
    var history_data: List<HistoryData>,
    var input_txt: String,
    var system: String,

    var plugins: Int = 0,
    var maxOutputTokens: Int? = null,
    var responseModalities: List<String>? = null,
    var aspectRatio: String? = null,
    var imageSize: String? = null,
    var imageOutputOptions: RequestImageOptionData? = null,

    var fileData: FileData? = null
) : Serializable {
    fun toKnowledgeContent(): String {
        val map = mutableMapOf(
            "query" to input_txt,
            "responseSchema" to "",
            "sys_prompt" to system
        )

        // History goes in as a nested JSON string, not an array, and the key is omitted when
        // empty.
        if (history_data.isNotEmpty()) {
            val historyJson = Gson().toJson(history_data)
            map["history_content"] = historyJson
        }
        // True only for a non-null, non-empty URI, which is stored as a one-element JSON array
        // string.
        if (fileData?.fileUri?.isNotEmpty() == true) {
            map["files"] = Gson().toJson(arrayOf(fileData?.fileUri ?: ""))
        }

        return Gson().toJson(map)
    }
}
