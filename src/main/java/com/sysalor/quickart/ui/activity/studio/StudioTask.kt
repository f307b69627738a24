/*
 * Runs one dialog action chosen by code: 0 adjusts the sheet height, 1 refreshes playback on the
 * current page, and any other value cancels the dialog.
 */
package com.sysalor.quickart.ui.activity.studio

internal class StudioTask(
    private val owner: NativeStudioPreviewDialog,
    private val action: Int,
) : Runnable {
    override fun run() {
        when (action) {
            0 -> owner.adjustSheetHeight()
            1 -> owner.mediaAdapter.updatePlayback(owner.mediaRecycler, owner.currentIndex)
            else -> owner.cancel()
        }
    }
}
