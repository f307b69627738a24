/*
 * Reloads the first page of inspiration materials into the adapter for a pull-to-refresh.
 */
package com.sysalor.quickart.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sysalor.quickart.ui.activity.template.TemplateRepository

private suspend fun NativeAiVideoFragment.refreshInspirations(swipe: SwipeRefreshLayout) {
    try {
        inspirationCurrentPage = 1
        val bean = TemplateRepository.instance.getMaterialList(requireContext(), "Inspiration2025", page = inspirationCurrentPage, size = 20)
        val list = bean?.materialBeanList ?: emptyList()
        // An empty result keeps the items already shown instead of blanking the list.
        if (list.isNotEmpty()) {
            inspirationItems = list
        }
        // A full page of 20 marks more data; 19 or fewer does not.
        inspirationHasMoreData = list.size >= 20
        inspirationAdapter?.let {
            val adp = it
            val new = inspirationItems
            val hm = inspirationHasMoreData || inspirationItems.isEmpty()
            adp.items.clear()
            adp.items.addAll(new)
            adp.hasMore = !hm
            adp.notifyDataSetChanged()
        }
    } catch (t: Throwable) {
        // ignore
    }
    // This sits outside the try, so the spinner stops even when loading throws.
    swipe.isRefreshing = false
}
