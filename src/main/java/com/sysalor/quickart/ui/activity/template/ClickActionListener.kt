/*
 * Click handler that acts on actionType: type 0 stores value as the selected ratio and refreshes
 * the ratio items; any other type logs an event and inserts value into the prompt at the cursor,
 * replacing any selected text.
 */
package com.sysalor.quickart.ui.activity.template

import app.analytics.EventTracker
import android.view.View

class ClickActionListener(
    private val actionType: Int,
    private val activity: NativeTemplateCreateActivity,
    private val value: String
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (actionType) {
            0 -> {
                activity.selectedRatio = value
                activity.updateRatioItems()
            }

            else -> {
                EventTracker.logEvent(activity, "多主体_使用艾特")
                activity.promptInput.text?.let { editable ->
                    val selectionStart = activity.promptInput.selectionStart
                        .takeIf { it >= 0 } ?: 0
                    // A reversed or missing selection end is clamped to the start, so replace
                    // never receives an end before its start.
                    val selectionEnd = activity.promptInput.selectionEnd
                        .takeIf { it >= selectionStart } ?: selectionStart
                    // A leading space is added only when the previous character isn't whitespace;
                    // e.g. text "cat" with the cursor at 3 and value "@a" becomes "cat @a ".
                    val insertion = if (selectionStart > 0) {
                        if (editable.getOrNull(selectionStart - 1)?.isWhitespace() == false) {
                            " $value "
                        } else {
                            "$value "
                        }
                    } else {
                        "$value "
                    }
                    editable.replace(selectionStart, selectionEnd, insertion)
                }
            }
        }
    }
}
