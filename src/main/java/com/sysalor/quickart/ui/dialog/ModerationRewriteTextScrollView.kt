/*
 * Replaces the incoming height spec with an AT_MOST cap, so shorter content keeps its own height
 * and taller content scrolls.
 */
package com.sysalor.quickart.ui.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

/**
 * Caps its height at 112dp so long rewritten text scrolls.
 */
class ModerationRewriteTextScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Rounds to the nearest pixel: at density 2.75, 112dp is 308 + 0.5 and becomes 308 px. The
        // parent's height spec is discarded, even when it is tighter.
        val cappedPx = (112 * resources.displayMetrics.density + 0.5f).toInt()
        val capSpec = View.MeasureSpec.makeMeasureSpec(cappedPx, View.MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, capSpec)
    }
}
