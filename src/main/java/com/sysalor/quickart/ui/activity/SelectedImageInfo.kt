/*
 * Immutable record pairing originalPath and path with width and height stored as doubles.
 */
package com.sysalor.quickart.ui.activity

data class SelectedImageInfo(
    val originalPath: String,
    val path: String,
    val width: Double,
    val height: Double
)
