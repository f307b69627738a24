/*
 * Handles a tap on a studio item. In manage mode the tap toggles the item's selection; otherwise
 * it opens a preview, marks a new work read, or refreshes the processing count.
 */
package com.sysalor.quickart.ui.activity

import app.analytics.EventTracker
import com.sysalor.quickart.ui.activity.studio.StudioWork
import com.sysalor.quickart.ui.dialog.RatingAskDialog

private class StudioItemClickAction(
    private val fragment: NativeStudioFragment,
) : Function1<StudioWork, Unit> {

    override fun invoke(work: StudioWork) {
        if (fragment.isManageMode) {
            val id = work.id
            // add returns false when the id is already selected, so a second tap on id 7 removes
            // it.
            if (!fragment.adapter.selectedIds.add(id)) fragment.adapter.selectedIds.remove(id)
            fragment.adapter.refreshItem(id)
            fragment.updateManageBar()
        } else {
            val success = work.previewSource
            // Preview needs type 0, a non-blank previewSource and a work that is no longer new.
            if (work.type == 0 && success.isNotBlank() && !work.isNew) {
                val track = work.type == 0
                if (track) EventTracker.track(fragment, "aAI绘图_工作室_点击")
                fragment.openPreviewDialog(work)
                EventTracker.track(fragment, "评分_弹框触发_绘制完成时")
                // A rating prompt follows every preview opened here.
                RatingAskDialog.show(fragment.requireContext())
            } else if (work.type == 0 && work.isNew) {
                EventTracker.track(fragment, "aAI绘图_工作室_点击")
                fragment.markWorkRead(work)
            } else {
                fragment.refreshProcessingCount()
            }
        }
    }
}
