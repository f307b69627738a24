/*
 * Shows the sheet's submit button while its input is unfocused and copies the typed text whenever
 * that visibility flips.
 */
package com.sysalor.quickart.ui.activity.report

import android.view.View
import android.widget.EditText

/**
 * Focus changes of the bottom sheet's input (the activity wires its own).
 */
class ReportFocusListener(
    private val owner: Any,
    private val editText: EditText,
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (owner) {
            is NativeReportBottomSheet -> {
                // Text syncs only when the flag changes; a null field keeps the old text, and
                // owners that are not the sheet are ignored.
                val shouldShow = !hasFocus
                if (shouldShow != owner.showSubmitButton) {
                    owner.showSubmitButton = shouldShow
                    owner.inputText = editText.text?.toString() ?: owner.inputText
                }
            }
            else -> Unit
        }
    }
}
