/*
 * Holds one service result, with an error type, optional image URLs and text, and renders them as
 * display text.
 */
package com.sysalor.aiservice.bean

import java.io.Serializable

data class ResponseData(var errorType: Int,
                        val resultImageUrls:MutableList<String>?,
                        val resultText:String = "",
                        var voiceText: String? = null) :Serializable{


    override fun toString(): String {
        var text = resultText.trim()
        if (text.startsWith("\n")){
            text.replaceFirst("\n","")
        }
        if (text.startsWith("\n")){
            text.replaceFirst("\n","")
        }
        if (text.startsWith("\n")){
            text.replaceFirst("\n","")
        }
        // Each non-empty URL gets a newline before it when text is already present, so "hi" with
        // ["a","b"] becomes "hi\na\nb".
        resultImageUrls?.forEach {
            if (text.isNotEmpty() && it.isNotEmpty()) {
                text += "\n"
            }
            text += it
        }
        return text
    }
}
