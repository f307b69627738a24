/*
 * Handles a long press. It leaves manage mode if active; otherwise it enters manage mode with the
 * pressed work preselected and updates the manage bar.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.studio.StudioWork

private class StudioItemLongClickAction(
    private val fragment: NativeStudioFragment,
) : Function1<StudioWork, Unit> {

    override fun invoke(work: StudioWork) {
        if (fragment.isManageMode) {
            fragment.setManageMode(false)
        } else {
            fragment.setManageMode(true)
            val id = work.id
            fragment.adapter.selectedIds.add(id)
            fragment.adapter.refreshItem(id)
        }
        fragment.updateManageBar()
    }
}
