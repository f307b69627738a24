/*
 * Holds two image paths plus a width and height, compared by value.
 */
package com.sysalor.quickart.ui.activity

data class SelectedImageState(
    val originalPath: String,
    val imagePath: String,
    val width: Double,
    val height: Double
)
