/*
 * Persists the chosen AI subtitle language as an index and a display label in one storage group.
 */
package com.beldarex.tool

import com.obsavel.libgeneral.EnToolMmkv

object AiSubtitleLanguagePref {
    private const val PREF_NAME = "ai_subtitle_language_info"

    /**
     * Both getters fall back to 0 or English on null, so neither property is ever null; the two
     * values are stored separately and are not kept in step here.
     */
    @JvmStatic
    var selectLanguage : Int
        get() = EnToolMmkv.get(PREF_NAME,"language_select", 0) ?: 0
        set(value) = EnToolMmkv.set(PREF_NAME,"language_select", value)

    @JvmStatic
    var selectLanguageText : String
        get() = EnToolMmkv.get(PREF_NAME,"language_select_text", "English") ?: "English"
        set(value) = EnToolMmkv.set(PREF_NAME,"language_select_text", value)
}
