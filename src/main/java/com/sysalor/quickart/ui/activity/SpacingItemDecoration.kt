/*
 * Sets the gaps around RecyclerView items in one of two ways, picked by mode: mode 0 splits
 * spacing between the columns of a staggered grid and adds it below each item, and any other mode
 * puts spacing above every item after the first.
 */
package com.sysalor.quickart.ui.activity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class SpacingItemDecoration(private val spacing: Int, private val mode: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        when (mode) {
            0 -> {
                // Staggered grid: spacing depends on the item's span column
                val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
                val spanIndex = params.spanIndex
                // A view with no span assigned yet gets no offset.
                if (spanIndex == StaggeredGridLayoutManager.LayoutParams.INVALID_SPAN_ID) {
                    return
                }
                // With spacing 10, column 0 gets right 5 and other columns left 5, so adjacent
                // columns sit 10 apart; an odd spacing of 9 gives 8.
                val spacingHalf = spacing / 2

                // 获取item的左右间距
                val left = if (spanIndex == 0) 0 else spacingHalf
                val right = if (spanIndex == 0) spacingHalf else 0

                // RTL 布局
                if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    outRect.left = right
                    outRect.right = left
                } else {
                    outRect.left = left
                    outRect.right = right
                }

                outRect.top = 0
                outRect.bottom = spacing
            }
            else -> {
                // 添加间距逻辑
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.top = spacing
                }
            }
        }
    }
}
