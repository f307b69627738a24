package com.lornelio.colorpicker

/**
 * Gets the color chosen in ColorPickerPopup when OK is tapped.
 */
fun interface ColorSelectListener {
    fun onColorSelect(color: Int)
}
