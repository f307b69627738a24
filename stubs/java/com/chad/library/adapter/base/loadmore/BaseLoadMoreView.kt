// Stand-in for com.chad.library.adapter.base.loadmore.BaseLoadMoreView of BaseRecyclerViewAdapterHelper
// 3.x (not served on Maven Central): the load-more footer, whose views show the loading, complete,
// end and fail states.
package com.chad.library.adapter.base.loadmore

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

enum class LoadMoreStatus { Complete, Loading, Fail, End }

abstract class BaseLoadMoreView {
    abstract fun getRootView(parent: ViewGroup): View
    abstract fun getLoadingView(holder: BaseViewHolder): View
    abstract fun getLoadComplete(holder: BaseViewHolder): View
    abstract fun getLoadEndView(holder: BaseViewHolder): View
    abstract fun getLoadFailView(holder: BaseViewHolder): View

    open fun convert(holder: BaseViewHolder, position: Int, loadMoreStatus: LoadMoreStatus) {
        fun show(v: View?, on: Boolean) { v?.visibility = if (on) View.VISIBLE else View.GONE }
        show(getLoadingView(holder), loadMoreStatus == LoadMoreStatus.Loading)
        show(getLoadComplete(holder), loadMoreStatus == LoadMoreStatus.Complete)
        show(getLoadFailView(holder), loadMoreStatus == LoadMoreStatus.Fail)
        show(getLoadEndView(holder), loadMoreStatus == LoadMoreStatus.End)
    }
}
