/*
 * Language choice whose localeTag joins language and country with a hyphen.
 */
package com.sysalor.quickart.ui.activity.setting

data class LanguageOption(
    val displayName: String,
    val language: String,
    val country: String,
) {
    val localeTag: String = "$language-$country"
}
