/*
 * Scroll listener for a staggered grid that shows a back-to-top button once the list has scrolled
 * past 66 dp and asks the fragment to load more items as the end of the list nears.
 */
package com.sysalor.quickart.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class InspirationScrollListener(
    private val backToTopButton: AppCompatImageView,
    private val fragment: NativeAiVideoFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        val dp66Px = fragment.dp(66)
        backToTopButton.visibility = if (rv.computeVerticalScrollOffset() > dp66Px) View.VISIBLE else View.GONE

        val layoutManager = rv.layoutManager as? StaggeredGridLayoutManager ?: return
        // findLastVisibleItemPositions returns one position per span, and only the last span's
        // entry is checked; an empty array ends the call.
        val lastVisibleItem = layoutManager.findLastVisibleItemPositions(null).lastOrNull() ?: return
        // Only downward scrolls page; with 20 items, a last-span position of 16 or more calls
        // loadMoreInspirations, and this happens on every such scroll event.
        if (dy > 0 && lastVisibleItem >= (layoutManager.itemCount - 4)) {
            fragment.loadMoreInspirations()
        }
    }
}
