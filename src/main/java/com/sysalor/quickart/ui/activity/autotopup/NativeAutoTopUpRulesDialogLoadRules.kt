/*
 * Fills the rules dialog's content column with rule text. Rule groups come from loadRulesBlock on
 * the IO dispatcher, and the views are then built back on the calling coroutine's dispatcher. Each
 * group adds an optional bold 16sp title and 12sp grey item lines, while an empty result shows one
 * centered placeholder instead. Both branches clear the column first, so calling this again
 * replaces earlier content rather than appending to it.
 */
package com.sysalor.quickart.ui.activity.autotopup

import android.view.Gravity
import android.widget.LinearLayout
import com.sysalor.quickart.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fills the content column with the loaded rules, or with a placeholder when there are none. */
internal suspend fun NativeAutoTopUpRulesDialog.loadRules() {
    // Loading and parsing run on the IO dispatcher.
    val rules = withContext(Dispatchers.IO) { loadRulesBlock() }
    // Parse failures inside loadRulesBlock come back as an empty list, so they also land in the
    // placeholder branch.
    if (rules.isNotEmpty()) {
        content.removeAllViews()
        rules.forEachIndexed { index, rule ->
            if (rule.title.isNotBlank()) {
                // A blank title adds no view, and that group's items then follow the previous
                // group's lines directly.
                val titleView = createTextView(
                    rule.title,
                    sp = 16,
                    bold = true,
                    gravity = Gravity.START,
                    colorRes = R.color.color_FF2F2F2F
                )
                // Titles after the first rule get a 32 dp top margin.
                val topMargin = if (index == 0) 0 else 32
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { this.topMargin = topMargin.dpToPx() }
                content.addView(titleView, lp)
            }
            rule.items.forEach { item ->
                val itemView = createTextView(
                    item,
                    sp = 12,
                    bold = false,
                    gravity = Gravity.START,
                    colorRes = R.color.color_FF666666
                )
                // Every item sits 8 dp below the view above it.
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = 8.dpToPx() }
                content.addView(itemView, lp)
            }
        }
    } else {
        content.removeAllViews()
        val emptyText = context.getString(R.string.no_data_available)
        val emptyView = createTextView(emptyText, sp = 12, bold = false, gravity = Gravity.CENTER, colorRes = R.color.color_FF666666)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = 40.dpToPx() }
        content.addView(emptyView, lp)
    }
}
