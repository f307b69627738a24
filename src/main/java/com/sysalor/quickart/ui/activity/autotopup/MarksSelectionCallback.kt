package com.sysalor.quickart.ui.activity.autotopup

import android.graphics.Color
import android.widget.TextView
import kotlin.math.min
import com.sysalor.quickart.R

/**
 * Selects a preset amount: stores it, resets the hint text and highlights the matching mark
 * in the marks row.
 */
internal class MarksSelectionCallback(
    private val dialog: NativeAutoTopUpDialog,
) : (Int) -> Unit {
    /**
     * Rows beyond the preset list, or presets beyond the row's children, are skipped by the min
     * bound.
     */
    override fun invoke(q: Int) {
        dialog.selectedAmount = q
        // Any previous hint text is replaced whenever a preset is picked.
        dialog.hintView?.setText(dialog.context.getString(R.string.hp664))
        dialog.marksRow?.let { row ->
            val preset = NativeAutoTopUpDialog.presetAmounts
            for (i in 0 until min(row.childCount, preset.size)) {
                // Non-TextView children are left untouched.
                val tv = row.getChildAt(i) as? TextView ?: continue
                // Color is chosen by comparing values, so every child whose preset equals the
                // amount is highlighted, not just index i.
                tv.setTextColor(Color.parseColor(if (preset[i] == dialog.selectedAmount) "#FFF1BC17" else "#99ECECEC"))
            }
        }
    }
}
