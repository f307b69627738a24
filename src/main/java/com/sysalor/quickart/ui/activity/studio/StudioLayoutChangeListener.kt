/*
 * A one-shot layout listener. Mode 0 sizes a studio card from its measured width and loads its
 * thumbnail; any other mode applies a color gradient to a text view. holder and item are cast to
 * the types each mode expects, so a mismatch throws ClassCastException.
 */
package com.sysalor.quickart.ui.activity.studio

import common.Logger
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

class StudioLayoutChangeListener(
    private val mode: Int,
    private val holder: Any,
    private val item: Any
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        l: Int,
        t: Int,
        r: Int,
        b: Int,
        oldL: Int,
        oldT: Int,
        oldR: Int,
        oldB: Int
    ) {
        when (mode) {
            0 -> {
                // Removing the listener first keeps the height change made below from calling it
                // again.
                v.removeOnLayoutChangeListener(this)
                val w = v.width
                val viewHolder = holder as StudioItemViewHolder
                val work = item as StudioWork
                viewHolder.loadThumbnail(work, w, viewHolder.computeHeight(work, w))
            }
            else -> {
                v.removeOnLayoutChangeListener(this)
                val textView = holder as AppCompatTextView
                val colors = item as IntArray
                Logger.applyTextGradient(textView, colors, 0.0f, colors.lastIndex)
            }
        }
    }
}
