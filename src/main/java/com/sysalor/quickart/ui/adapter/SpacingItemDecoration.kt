/*
 * Sets item insets for horizontal lists and picks the rule from the position value given at
 * construction. Modes 0 and 1 give only the first laid-out item a leading inset of cl_dp_4, on the
 * left or the right depending on layout direction. Any other mode sizes sort items from the
 * timeline dimensions. It centres them when their total width is less than the owner's screenWidth
 * and otherwise starts them at a left margin.
 */
package com.sysalor.quickart.ui.adapter

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.sysalor.quickart.R
import com.obsavel.videoeditor.timelineview.R as TimelineR

import timeline.view.editor.SortEditorView

/**
 * The position value selects the owner type. 0 casts owner to HomeBannerAdapter, 1 to
 * TemplateListAdapter, and any other value to SortEditorView. A mismatched owner throws
 * ClassCastException.
 */
class SpacingItemDecoration(owner: Any, position: Int) : RecyclerView.ItemDecoration() {
    val owner = owner
    val position = position

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (position) {
            0->{
                // The base implementation sets outRect to zero, so every item except the first has
                // no inset.
                super.getItemOffsets(outRect, view, parent, state)
                (owner as HomeBannerAdapter).apply {
                    if (parent.getChildLayoutPosition(view) == 0) {
                        // In right-to-left layouts the leading edge is the right side, so the
                        // inset moves there and the left is cleared.
                        if (context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                            outRect.left =
                                context.resources.getDimensionPixelSize(R.dimen.cl_dp_4)
                            outRect.right = 0
                        } else {
                            outRect.right =
                                context.resources.getDimensionPixelSize(R.dimen.cl_dp_4)
                            outRect.left = 0
                        }
                    }
                }
            }
            1->{
                super.getItemOffsets(outRect, view, parent, state)
                (owner as TemplateListAdapter).apply {
                    if (parent.getChildLayoutPosition(view) == 0) {
                        if (context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                            outRect.left =
                                context.resources.getDimensionPixelSize(R.dimen.cl_dp_4)
                            outRect.right = 0
                        } else {
                            outRect.right =
                                context.resources.getDimensionPixelSize(R.dimen.cl_dp_4)
                            outRect.left = 0
                        }
                    }
                }
            }

            else -> {
                super.getItemOffsets(outRect, view, parent, state)
                // This local hides the position field, so from here on position means the item's
                // adapter position; NO_POSITION (-1) lands in the middle-item case.
                var position = parent.getChildAdapterPosition(view)
                // An adapter must be attached, or the non-null assertion throws.
                var count = parent.adapter!!.itemCount
                (owner as SortEditorView).apply {
                    // Total strip width is the items plus count-1 gaps plus the left margin. With
                    // item width 100, margin 10, left margin 20 and count 3, it is 300+30-10+20 =
                    // 340.
                    val width =
                        (context.resources.getDimensionPixelOffset(TimelineR.dimen.time_line_sort_item_width)
                                * count) + (context.resources.getDimensionPixelOffset(TimelineR.dimen.time_line_sort_item_margin)
                                * count) - context.resources.getDimensionPixelOffset(TimelineR.dimen.time_line_sort_item_margin) + context.resources.getDimensionPixelOffset(
                            TimelineR.dimen.time_line_sort_left_margin
                        )
                    // 不能铺满
                    if (width < screenWidth) {
                        // The centring offset leaves out the left margin. With screenWidth 1080
                        // and the numbers above, (1080-300-20)/2 = 380, so
                        // 380+100+10+100+10+100+380 = 1080.
                        val offsetValue = (screenWidth - ((context.resources.getDimensionPixelOffset(
                            TimelineR.dimen.time_line_sort_item_width
                        ) * count)) - ((context.resources.getDimensionPixelOffset(TimelineR.dimen.time_line_sort_item_margin)
                                * (count - 1)))) / 2
                        // With a single item the first-item branch is checked first, so that item
                        // gets only the left offset and no right one, for example (1080-100)/2 =
                        // 490.
                        if (position == 0) {
                            outRect.set(offsetValue, 0, 0, 0)
                        } else if (position == count - 1) {
                            outRect.set(
                                context.resources.getDimensionPixelOffset(TimelineR.dimen.time_line_sort_item_margin),
                                0,
                                offsetValue,
                                0
                            )
                        } else {
                            outRect.set(
                                context.resources.getDimensionPixelOffset(TimelineR.dimen.time_line_sort_item_margin),
                                0,
                                0,
                                0
                            )
                        }
                    } else {
                        // When the strip fills or overflows the screen, the first item gets the
                        // left margin, the rest get the item margin, and none gets a trailing
                        // inset.
                        if (position == 0) {
                            outRect.set(
                                context.resources.getDimensionPixelOffset(TimelineR.dimen.time_line_sort_left_margin),
                                0,
                                0,
                                0
                            )
                        } else {
                            outRect.set(
                                context.resources.getDimensionPixelOffset(TimelineR.dimen.time_line_sort_item_margin),
                                0,
                                0,
                                0
                            )
                        }
                    }
                }
            }
        }
    }
}
