/*
 * Runnable for deferred preview dialog updates: action 0 updates the sheet height, and any other
 * code updates the media selection to the dialog's current index.
 */
package com.sysalor.quickart.ui.activity.studio

class StudioDeferredAction(
    private val host: NativeStudioPreviewDialog, private val action: Int
) : Runnable {
    override fun run() {
        if (action == 0) host.updateSheetHeight()
        else host.mediaAdapter.updateSelection(host.mediaRecycler, host.currentIndex)
    }
}
