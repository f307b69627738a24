/*
 * Handles a click in one of two modes. actionType 0 stores the value as the selected ratio and
 * refreshes the ratio items. Any other actionType logs an event and inserts the value into the
 * prompt at the cursor, replacing any selected text.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.View
import analytics.AnalyticsLogger

internal class RatioOrTagClickListener(
    private val actionType: Int,
    private val activity: NativeTemplateCreateActivity,
    private val value: String
) : View.OnClickListener {
    @Override
    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                activity.selectedRatio = value
                NativeTemplateUiHelper.refreshRatioItems(activity)
            }

            else -> {
                AnalyticsLogger.logEvents(activity, "多主体_使用艾特")
                val editable = activity.promptInput.getText()
                if (editable != null) {
                    val selectionStart = activity.promptInput.getSelectionStart()
                    // A negative selection start (no cursor) is treated as 0, and the end is
                    // raised to at least the start so the replace range is valid.
                    val i =
                        if (selectionStart >= 0) selectionStart else 0
                    val selectionEnd = activity.promptInput.getSelectionEnd()
                    val i2 = if (selectionEnd >= i) selectionEnd else i

                    // 插入位置前检查空格
                    val left = if (i > 0) {
                        editable.getOrNull(i - 1)
                    } else null

                    // For example, "cat" with the cursor at the end and the value "@Pic1" becomes
                    // "cat @Pic1 ".
                    val insertStr = if (left != null && !left.isWhitespace()) {
                        " $value "
                    } else "$value "

                    editable.replace(i, i2, insertStr)
                }
            }
        }
    }
}
