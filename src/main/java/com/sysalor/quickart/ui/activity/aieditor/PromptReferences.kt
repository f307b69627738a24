/*
 * Rewrites @-references in prompt text in two passes. normalizeReferences unifies spellings, and
 * replacePromptReferences then swaps them for placeholder tokens. For example, "@image 2 and
 * @VIDEO" becomes "@Pic2 and @Video", then "<<<image_page2>>> and <<<video_1>>>". Only digits 1 to
 * 4 are rewritten.
 */
package com.sysalor.quickart.ui.activity.aieditor

object PromptReferences {
    val anyReferencePattern = Regex("(?i)@Video|@Pic[1-4]")
    val videoOrPicPattern = Regex("(?i)@Video|@Pic")
    val videoPattern = Regex("(?i)@Video")
    val picIndexPattern = Regex("(?i)@Pic([1-4])")
    val videoLowercasePattern = Regex("(?i)@video")
    val imageIndexPattern = Regex("(?i)@image\\s*([1-4])")

    fun normalizeReferences(text: String): String {
        if (text.isEmpty()) {
            return text
        }
        return text
            .replace(videoLowercasePattern, "@Video")
            .replace(imageIndexPattern) { match -> "@Pic${match.groupValues[1]}" }
    }

    fun replacePromptReferences(text: String): String {
        if (text.isEmpty()) {
            return text
        }
        return normalizeReferences(text)
            .replace(videoPattern, "<<<video_1>>>")
            .replace(picIndexPattern) { """<<<image_page${it.groupValues[1]}>>>""" }
    }
}
