/*
 * Pairs a style JSON string with preset images, empty by default; toString reports the name
 * ConfigLoadResult.
 */
package com.sysalor.quickart.ui.activity.template

data class ConfigLoadResult2(
    val styleJson: String = "",
    val presetImages: Map<String, String> = emptyMap(),
) {
    override fun toString(): String =
        "ConfigLoadResult(styleJson=$styleJson, presetImages=$presetImages)"
}
