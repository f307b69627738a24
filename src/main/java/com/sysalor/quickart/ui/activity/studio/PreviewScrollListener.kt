/*
 * Reacts only when scrolling settles. It finds the page now on screen and stores it in
 * host.currentIndex before reading host.currentWork(). It marks that work's path as read on
 * host.scope, then updates the adapter's selection and hides the slide guide.
 */
package com.sysalor.quickart.ui.activity.studio

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.launch

/**
 * 滑动监听：翻页后更新播放状态，查看即标记为已读
 */
internal class PreviewScrollListener(
    private val host: NativeStudioPreviewDialog,
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return

        val lm = rv.layoutManager as? LinearLayoutManager ?: return
        // It prefers a fully visible item and falls back to the first partly visible one. If
        // neither exists, as in an empty list, it returns without changing anything.
        val pos = lm.findFirstCompletelyVisibleItemPosition()
            .takeIf { it != RecyclerView.NO_POSITION }
            ?: lm.findFirstVisibleItemPosition()
            .takeIf { it != RecyclerView.NO_POSITION }
            ?: return

        // Repeated idle events on the same page stop here, so the page is not marked again and its
        // selection is not redone.
        if (pos == host.currentIndex) return

        host.currentIndex = pos

        val currentWork = host.currentWork()
        val currentPath = currentWork.path
        // A blank path only skips the read marking; the selection update and guide hiding below
        // still run.
        if (currentPath.isNotBlank()) {
            host.scope.launch {
                work.markLocalAsRead(host.requireContext(), currentPath)
            }
        }

        host.mediaAdapter.updateSelection(rv, pos)
        host.hideSlideGuide()
    }
}
