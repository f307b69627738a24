/*
 * Pairs a style JSON string with preset images keyed by name; both default to empty.
 */
package com.sysalor.quickart.ui.activity.template

data class ConfigLoadResultHolder(
    val styleJson: String = "",
    val presetImages: Map<String, Any> = emptyMap()
) {
    override fun toString(): String =
        "ConfigLoadResult(styleJson=$styleJson, presetImages=$presetImages)"
}
