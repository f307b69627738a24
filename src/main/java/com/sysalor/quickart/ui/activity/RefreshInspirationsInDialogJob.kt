/*
 * Reloads the first page of inspiration materials for the dialog's pull-to-refresh, updates the
 * fragment's items and adapter, and stops the refresh spinner in every case.
 */
package com.sysalor.quickart.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

private class RefreshInspirationsInDialogJob(
    private val swipe: SwipeRefreshLayout,
    private val fragment: NativeAiVideoFragment
) {
    suspend operator fun invoke() {
        try {
            // The page counter resets to 1, so later page loads continue from the first page.
            fragment.inspirationCurrentPage = 1
            val list = com.sysalor.quickart.ui.activity.template.TemplateRepository.instance
                .getMaterialList(fragment.requireContext(), "Inspiration2025", "", fragment.inspirationCurrentPage, 20)
                ?.materialBeanList
                ?: emptyList()
            // An empty result keeps the items already shown instead of clearing them.
            if (list.isNotEmpty()) fragment.inspirationItems = list
            // A full page of 20 means more may follow. For example, 12 items sets this false.
            fragment.inspirationHasMoreData = list.size >= 20
            // The second argument is true only when no further page is expected and at least one
            // item is shown.
            fragment.inspirationAdapter?.setItemsData(fragment.inspirationItems, !fragment.inspirationHasMoreData && fragment.inspirationItems.isNotEmpty())
        } catch (e: Throwable) {
            // Failures are ignored; the refresh indicator is still stopped below
        } finally {
            swipe.isRefreshing = false
        }
    }
}
