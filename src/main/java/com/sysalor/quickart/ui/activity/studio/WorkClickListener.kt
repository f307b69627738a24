/*
 * Handles a click on a page's chip: it replays the chip fade animation, then passes the work to
 * the adapter's chip handler.
 */
package com.sysalor.quickart.ui.activity.studio

import android.view.View

internal class WorkClickListener(
    private val adapter: StudioPreviewAdapter,
    private val work: NativeStudioWork,
    private val animate: Boolean,
    private val holder: VideoMediaHolder,
    private val chipFade: Runnable,
) : View.OnClickListener {
    override fun onClick(view: View) {
        StudioPreviewAdapter.startChipAnimation(holder, chipFade, animate)
        adapter.onChipClick(work)
    }
}
