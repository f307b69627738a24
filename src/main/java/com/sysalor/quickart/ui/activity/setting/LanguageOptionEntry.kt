/*
 * Has the same fields and hyphenated localeTag as LanguageOption; its toString labels itself
 * LanguageOption and lists only the three constructor fields.
 */
package com.sysalor.quickart.ui.activity.setting

data class LanguageOptionEntry(
    val displayName: String,
    val language: String,
    val country: String,
) {
    val localeTag: String = "$language-$country"

    override fun toString(): String =
        "LanguageOption(displayName=$displayName, language=$language, country=$country)"
}
