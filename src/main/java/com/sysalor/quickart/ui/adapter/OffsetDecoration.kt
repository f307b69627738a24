/*
 * Sets horizontal item spacing for three different lists, chosen by decorationType, with owner
 * giving access to that list's context. Type 0 expects a HomeBannerAdapter, type 1 a
 * TemplateListAdapter, and any other value a SortEditorView; an owner of the wrong type makes the
 * cast throw.
 */
package com.sysalor.quickart.ui.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obsavel.videoeditor.timelineview.R
import timeline.view.editor.SortEditorView

/**
 * value1 is the owner object and value2 selects which spacing rule applies.
 */
class OffsetDecoration(value1: Any, value2: Int) : RecyclerView.ItemDecoration() {

    val owner: Any = value1
    val decorationType: Int = value2

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        when (decorationType) {
            0 -> {
                super.getItemOffsets(outRect, view, parent, state)
                val adapter = owner as HomeBannerAdapter
                val offset =
                    adapter.context.resources.getDimensionPixelSize(com.sysalor.quickart.R.dimen.margin_default_10dp)
                // Every function tile gets the same 10dp on both sides.
                outRect.left = offset
                outRect.right = offset
            }
            1 -> {
                super.getItemOffsets(outRect, view, parent, state)
                // Only the first item gets a 16dp leading margin, placed on the left or right by
                // layout direction; the rest keep the zero offsets from super.
                if (parent.getChildLayoutPosition(view) == 0) {
                    val adapter = owner as TemplateListAdapter
                    if (adapter.context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                        outRect.left = adapter.context.resources.getDimensionPixelSize(com.sysalor.quickart.R.dimen.margin_default_16dp)
                        outRect.right = 0
                    } else {
                        outRect.right = adapter.context.resources.getDimensionPixelSize(com.sysalor.quickart.R.dimen.margin_default_16dp)
                        outRect.left = 0
                    }
                }
            }
            else -> {
                super.getItemOffsets(outRect, view, parent, state)
                val childAdapterPosition = parent.getChildAdapterPosition(view)
                // The parent must have an adapter here; its count drives the total width of n
                // items plus n-1 margins plus the left margin, which is compared with screenWidth.
                val itemCount = parent.adapter!!.getItemCount()
                val adapter = owner as SortEditorView
                // When all items fit into the view width, centre them; otherwise lay them out from the left margin
                if ((adapter.context.resources.getDimensionPixelOffset(R.dimen.time_line_sort_item_width) * itemCount + adapter.context.resources.getDimensionPixelOffset(
                        R.dimen.time_line_sort_item_margin
                    ) * itemCount - adapter.context.resources.getDimensionPixelOffset(R.dimen.time_line_sort_item_margin)
                            + adapter.context.resources.getDimensionPixelOffset(R.dimen.time_line_sort_left_margin)) < adapter.screenWidth
                ) {
                    // Leftover width is split between both ends: with item width 100, margin 10,
                    // three items and screenWidth 1080, the offset is (1080 - 300 - 20) / 2 = 380,
                    // so the first item gets 380 on its left, the others 10, and the last also
                    // gets 380 on its right.
                    val dimensionPixelOffset =
                        (adapter.screenWidth - adapter.context.resources.getDimensionPixelOffset(R.dimen.time_line_sort_item_width) * itemCount - adapter.context.resources.getDimensionPixelOffset(
                            R.dimen.time_line_sort_item_margin
                        ) * (itemCount - 1)) / 2
                    if (childAdapterPosition == 0) {
                        outRect.set(dimensionPixelOffset, 0, 0, 0)
                        return
                    } else if (childAdapterPosition == itemCount - 1) {
                        outRect.set(adapter.context.resources.getDimensionPixelOffset(R.dimen.time_line_sort_item_margin), 0, dimensionPixelOffset, 0)
                        return
                    } else {
                        outRect.set(adapter.context.resources.getDimensionPixelOffset(R.dimen.time_line_sort_item_margin), 0, 0, 0)
                        return
                    }
                } else if (childAdapterPosition == 0) {
                    outRect.set(adapter.context.resources.getDimensionPixelOffset(R.dimen.time_line_sort_left_margin), 0, 0, 0)
                    return
                } else {
                    outRect.set(adapter.context.resources.getDimensionPixelOffset(R.dimen.time_line_sort_item_margin), 0, 0, 0)
                    return
                }
            }
        }
    }
}
