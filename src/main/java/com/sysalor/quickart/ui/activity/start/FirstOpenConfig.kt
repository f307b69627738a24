/*
 * Holds a first-open load result; the all-default value means nothing usable loaded.
 */
package com.sysalor.quickart.ui.activity.start

data class FirstOpenConfig(
    val useConfig: Boolean = false,
    val pathPrefix: String = "",
    val json: String = "",
)
