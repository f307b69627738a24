/*
 * Supplies per-item offsets for a RecyclerView, and the mode decides how the two constructor
 * numbers are read. Mode 1 splits spacing across GridLayoutManager spans, mode 2 handles a fixed
 * two-column list and mode 0 a staggered grid. Any other mode splits spacing between columns
 * counted from adapter position, and offsets are mirrored for right-to-left layouts.
 */
package com.sysalor.quickart.ui.activity

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

// RecyclerView间隔装饰类
class GridSpacingItemDecoration(
    val spanCount: Int,
    val spacing: Int,
    val mode: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        when (mode) {
            1 -> { // 网格布局
                val position = parent.getChildAdapterPosition(view)
                if (position == RecyclerView.NO_POSITION) return

                val lp = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
                // Items spanning all columns return here with no offsets at all.
                if (lp.spanSize == spanCount) return  // 跳过横跨所有列的 item

                val column = lp.spanIndex
                val isRtl = parent.layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL
                // Each column takes column/spanCount of the gap on the left and the rest on the
                // right, so outer edges stay flush; with spanCount 3 and spacing 30, columns get
                // (0,20), (10,10) and (20,0) in LTR.
                outRect.left = if (isRtl) spacing - (column + 1) * spacing / spanCount else column * spacing / spanCount
                outRect.right = if (isRtl) column * spacing / spanCount else spacing - (column + 1) * spacing / spanCount
                // Only adapter positions above spanCount get a top gap, so positions 0 through
                // spanCount get none.
                if (position > spanCount) {  // 第一排 item 不需设置顶部间距
                    outRect.top = spacing
                }
            }

            2 -> { // 两列布局：spanCount 为左右间距，spacing 为顶部间距
                val position = parent.getChildAdapterPosition(view)
                if (position == RecyclerView.NO_POSITION) return

                // The column comes from position parity alone; with spanCount 20 the left item
                // gets right 10 and the right item gets left 10.
                val column = position % 2
                val leftOffset = if (column == 0) 0 else spanCount / 2
                val rightOffset = if (column == 0) spanCount / 2 else 0
                val isRtl = parent.layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL
                if (isRtl) {
                    outRect.left = rightOffset
                    outRect.right = leftOffset
                } else {
                    outRect.left = leftOffset
                    outRect.right = rightOffset
                }
                if (position >= 2) {
                    outRect.top = spacing
                }
            }

            0 -> { // 瀑布流布局：spanCount 为间距，spacing 为列数
                val layoutParams = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams
                // Full-span items, and views without staggered params, get only a bottom gap.
                if (layoutParams == null || layoutParams.isFullSpan) {
                    outRect.set(0, 0, 0, spanCount)
                } else {
                    val position = layoutParams.spanIndex
                    // Span index 0 has no left gap and span spacing - 1 has no right gap; inner
                    // sides get half of spanCount, and every non-full-span item gets a bottom gap
                    // of spanCount.
                    outRect.left = if (position == 0) 0 else spanCount / 2
                    outRect.right = if (position == spacing - 1) 0 else spanCount / 2
                    outRect.bottom = spanCount
                }
            }

            else -> {
                // 按列数均分左右间距
                if (spanCount <= 1 || spacing <= 0) return
                val position = parent.getChildAdapterPosition(view)
                if (position == RecyclerView.NO_POSITION) return

                // The column ignores span sizes and headers, treating items as filling rows
                // strictly in position order.
                val column = position % spanCount

                // item的offset设置
                val halfSpacing = spacing / 2
                // Outer edges get nothing while inner sides share the gap; with spacing 15,
                // halfSpacing is 7 so the right side gets 8 and neighbouring items still add up to
                // 15.
                val leftOffset = if (column == 0) 0 else halfSpacing
                val rightOffset = if (column == spanCount - 1) 0 else spacing - halfSpacing
                val isRtl = parent.layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL
                if (isRtl) {
                    outRect.left = rightOffset
                    outRect.right = leftOffset
                } else {
                    outRect.left = leftOffset
                    outRect.right = rightOffset
                }
            }
        }
    }
}
