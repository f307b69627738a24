/*
 * Pairs JSON text with images keyed by integer; both default to empty.
 */
package com.sysalor.quickart.ui.activity.template

data class ConfigLoadResult(
    val json: String = "",
    val images: Map<Int, String> = emptyMap(),
)
