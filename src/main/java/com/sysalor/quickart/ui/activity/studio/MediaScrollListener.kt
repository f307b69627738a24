/*
 * When the list settles after a scroll, makes the page it stopped on current in the owning dialog.
 * It then marks that work read in the background, moves playback to that page, rebuilds the first
 * action row and hides the slide hint.
 */
package com.sysalor.quickart.ui.activity.studio

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch

internal class MediaScrollListener(
    private val owner: NativeStudioPreviewDialog,
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return
        val pos = layoutManager.findFirstCompletelyVisibleItemPosition()
        // Falls back to the first partly visible item when no item is fully visible.
        val index = if (pos != RecyclerView.NO_POSITION) pos else layoutManager.findFirstVisibleItemPosition()
        // Repeated idle events on the same page return here, so playback and read marking run once
        // per page change.
        if (index == RecyclerView.NO_POSITION || index == owner.currentIndex) return
        owner.currentIndex = index
        val workPath = owner.currentWork().path
        // Works with a blank path still switch pages but get no read mark.
        if (workPath.isNotBlank()) {
            owner.scope.launch { markCurrentWorkRead(owner, workPath) }
        }
        owner.mediaAdapter.updatePlayback(rv, index)
        owner.buildRow1Entries()
        owner.dismissSlideGuide()
    }
}
