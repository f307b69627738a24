/*
 * Handles a tap on a whole studio card. In manage mode it toggles that card's selection and
 * updates the manage bar. Otherwise it routes by result status. Status 7 goes to review. Finished,
 * displayable, non-risk works open a first-view page or the preview dialog. Finished risky works
 * are marked read, and any other state refreshes the processing count.
 */
package com.sysalor.quickart.ui.activity

import analytics.AnalyticsLogger
import app.billing.BillingUtils
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import com.sysalor.quickart.utils.AppPrefs

/** 整卡点击（管理/预览）。 */
internal class NativeStudioFragmentAdapterItemClick(private val fragment: NativeStudioFragment) : (NativeStudioWork) -> Unit {
    override fun invoke(it: NativeStudioWork) {
        if (fragment.isManageMode) {
            val adapter = fragment.adapter
            // add returns false when the id is already selected, so that tap removes it instead,
            // toggling the selection.
            if (!adapter.selectedIds.add(it.id)) adapter.selectedIds.remove(it.id)
            adapter.updateItemById(it.id)
            fragment.updateManageBar()
        } else {
            // 状态 7 的作品交给复核处理
            if (it.resultStatus == 7) {
                fragment.onNeedsReviewWorkClick(it)
                return
            }

            val showPreviewPage = it.resultStatus == 0 && !it.displayPath.isBlank() && !it.isRisk
            if (showPreviewPage) {
                if (it.resultStatus == 0) {
                    AnalyticsLogger.logFragmentEvents(fragment, "aAI绘图_工作室_点击")
                }

                // Show as new on first viewing an async result; after that use the regular preview dialog.
                if (it.isNew && it.id > 0 && StudioDatabase.parseIdSet(AppPrefs.getString("studioAsyncFirstViewIds", "")).contains(it.id)) {
                    fragment.openFirstViewResultPage(it)
                    return
                }

                fragment.openPreviewDialog(it)

                AnalyticsLogger.logFragmentEvents(fragment, "评分_弹框触发_绘制完成时")
                // The rating prompt follows the preview dialog, never the first-view page, which
                // returns early.
                BillingUtils.showRatingPromptIfNeeded(fragment.requireContext())
            } else if (it.resultStatus == 0 && it.isRisk) {
                AnalyticsLogger.logFragmentEvents(fragment, "aAI绘图_工作室_点击")
                fragment.markWorkRead(it)
            } else {
                fragment.refreshProcessingCount()
            }
        }
    }
}
