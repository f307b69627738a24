/*
 * Pages more data in from RecyclerView scroll events. Mode picks the case, and target and owner
 * are cast to match it. Mode 0 serves a vertical staggered grid in NativeAiVideoFragment and shows
 * an image once the scroll offset passes dp(66). Any other mode serves a horizontal list for
 * TemplateListAdapter.
 */
package com.sysalor.quickart.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.sysalor.quickart.ui.adapter.TemplateListAdapter
import com.sysalor.quickart.ui.adapter.TemplateLoadParams

class ScrollListener(
    val mode: Int,
    val target: Any,
    val owner: Any,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (mode) {
            // Vertical feed: toggle the image past an offset and load more near the end
            0 -> {
                val currentOffset = recyclerView.computeVerticalScrollOffset()
                (target as AppCompatImageView).visibility = if (currentOffset > (owner as NativeAiVideoFragment).dp(66)) View.VISIBLE else View.GONE
                val layoutManager = recyclerView.layoutManager as? StaggeredGridLayoutManager ?: return
                // The grid reports one last-visible position per span. The largest is used, and an
                // empty result returns without loading.
                val lastVisible = layoutManager.findLastVisibleItemPositions(null).maxOrNull() ?: return
                // Loads only while scrolling down with the last visible item in the final four, so
                // 20 items trigger from position 16.
                if (dy > 0 && lastVisible >= layoutManager.itemCount - 4) owner.loadMoreInspirations()
            }
            // Horizontal list: load more when scrolled close to the end
            else -> {
                if (dx <= 0) return
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val itemCount = recyclerView.adapter?.itemCount ?: return
                // With 10 items, reaching position 7 or later while scrolling right asks for more
                // materials.
                if (layoutManager.findLastVisibleItemPosition() >= itemCount - 3) {
                    TemplateListAdapter.loadMoreMaterials(target as TemplateListAdapter, owner as TemplateLoadParams)
                }
            }
        }
    }
}
