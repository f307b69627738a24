// Stand-in for com.chad.library.adapter.base.module.LoadMoreModule / BaseLoadMoreModule of
// BaseRecyclerViewAdapterHelper 3.x (not served on Maven Central). An adapter that implements
// LoadMoreModule gets a footer; when the footer is bound while more may come, the listener is asked
// for the next page, once, until loadMoreComplete (more may come) or loadMoreEnd (no more).
package com.chad.library.adapter.base.module

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus

interface LoadMoreModule

class BaseLoadMoreModule(private val adapter: BaseQuickAdapter<*, *>) {
    var loadMoreView: BaseLoadMoreView? = null
    var loadMoreStatus = LoadMoreStatus.Complete
        private set
    var isEnableLoadMore = true
    private var listener: OnLoadMoreListener? = null

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        this.listener = listener
    }

    internal val hasFooter: Boolean
        get() = listener != null && loadMoreView != null && isEnableLoadMore && adapter.data.isNotEmpty()

    internal fun onFooterBound(footer: android.view.View) {
        if (loadMoreStatus == LoadMoreStatus.Complete) {
            loadMoreStatus = LoadMoreStatus.Loading
            // asked after the layout pass, as the library does
            footer.post { listener?.onLoadMore() }
        }
    }

    fun loadMoreComplete() {
        loadMoreStatus = LoadMoreStatus.Complete
        adapter.notifyDataSetChanged()
    }

    fun loadMoreEnd() {
        loadMoreStatus = LoadMoreStatus.End
        adapter.notifyDataSetChanged()
    }

    fun loadMoreFail() {
        loadMoreStatus = LoadMoreStatus.Fail
        adapter.notifyDataSetChanged()
    }
}
