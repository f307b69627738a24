package com.lornelio.colorpicker

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.lornelio.colorpicker.utils.ColorPickerUtils

/**
 * Lets the user pick which colour list (colors_titles) the editor's row shows for [type]
 * ("type_text", "type_text_border", "type_background"); saves the pick and reports its index.
 */
class ColorPickerListPopup(
    private val context: Context,
    private val type: String,
    private val listener: ColorSelectListener?
) {
    fun show() {
        val titles = ColorPickerUtils.getColorPickerData(context).map { it.title }.toTypedArray()
        AlertDialog.Builder(context).setItems(titles) { _, which ->
            when (type) {
                "type_text" -> ColorPickerUtils.saveTextColorListType(which)
                "type_text_border" -> ColorPickerUtils.saveTextBorderColorListType(which)
                else -> ColorPickerUtils.saveBackgroundColorListType(which)
            }
            listener?.onColorSelect(which)
        }.show()
    }
}
