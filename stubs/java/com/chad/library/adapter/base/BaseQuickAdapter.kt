// Stand-in for com.chad.library.adapter.base.BaseQuickAdapter of BaseRecyclerViewAdapterHelper 3.x
// (not served on Maven Central): a RecyclerView adapter over a list, one layout per item bound in
// convert, item and child-view clicks, and the load-more footer of LoadMoreModule adapters.
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    private val layoutResId: Int,
    data: MutableList<T>? = null,
) : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = data ?: ArrayList()
        internal set

    lateinit var context: Context
        private set

    var animationEnable = false
    var isAnimationFirstOnly = true

    private var onItemClickListener: OnItemClickListener? = null
    private var onItemChildClickListener: OnItemChildClickListener? = null
    private val childClickViewIds = LinkedHashSet<Int>()
    private var loadMore: BaseLoadMoreModule? = null

    val loadMoreModule: BaseLoadMoreModule
        get() = loadMore ?: run {
            check(this is LoadMoreModule) { "Please implement LoadMoreModule" }
            BaseLoadMoreModule(this).also { loadMore = it }
        }

    protected abstract fun convert(holder: VH, item: T)

    fun getItem(position: Int): T = data[position]

    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        footerFullSpan(recyclerView)
    }

    /**
     * In a grid the load-more footer takes a whole row, as the library's does; a grid set after the
     * adapter is found when the first item view is made, before the footer's row is laid out.
     */
    private fun footerFullSpan(recyclerView: RecyclerView) {
        val grid = recyclerView.layoutManager as? GridLayoutManager ?: return
        if (grid.spanSizeLookup is FooterSpanSize) return
        grid.spanSizeLookup = FooterSpanSize(this, grid, grid.spanSizeLookup)
    }

    private class FooterSpanSize(
        private val adapter: BaseQuickAdapter<*, *>,
        private val grid: GridLayoutManager,
        private val itemSpans: GridLayoutManager.SpanSizeLookup,
    ) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int =
            if (adapter.getItemViewType(position) == LOAD_MORE_VIEW) grid.spanCount else itemSpans.getSpanSize(position)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /** The view with [viewId] in the item shown at [position], if that item is on screen. */
    fun getViewByPosition(position: Int, viewId: Int): android.view.View? {
        val holder = recyclerView?.findViewHolderForLayoutPosition(position) as? BaseViewHolder ?: return null
        return holder.findView(viewId)
    }

    fun getItemOrNull(position: Int): T? = data.getOrNull(position)

    fun setNewInstance(list: MutableList<T>?) {
        data = list ?: ArrayList()
        notifyDataSetChanged()
    }

    fun setList(list: Collection<T>?) {
        data = ArrayList(list ?: emptyList())
        notifyDataSetChanged()
    }

    fun addData(newData: Collection<T>) {
        val start = data.size
        data.addAll(newData)
        notifyItemRangeInserted(start, newData.size)
    }

    fun addChildClickViewIds(vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds += it }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        onItemChildClickListener = listener
    }

    private val footerShown: Boolean
        get() = loadMore?.hasFooter == true

    override fun getItemCount(): Int = data.size + if (footerShown) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (position >= data.size) LOAD_MORE_VIEW else 0

    @Suppress("UNCHECKED_CAST")
    private fun holderOf(parent: ViewGroup, layout: Int) =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) as VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        context = parent.context
        (parent as? RecyclerView)?.let { footerFullSpan(it) }
        if (viewType == LOAD_MORE_VIEW) {
            @Suppress("UNCHECKED_CAST")
            return BaseViewHolder(loadMore!!.loadMoreView!!.getRootView(parent)) as VH
        }
        val holder = holderOf(parent, layoutResId)
        holder.itemView.setOnClickListener { v ->
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, v, pos)
        }
        childClickViewIds.forEach { id ->
            holder.findView<android.view.View>(id)?.setOnClickListener { v ->
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) onItemChildClickListener?.onItemChildClick(this, v, pos)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (getItemViewType(position) == LOAD_MORE_VIEW) {
            val module = loadMore!!
            module.loadMoreView!!.convert(holder, position, module.loadMoreStatus)
            module.onFooterBound(holder.itemView)
            return
        }
        convert(holder, data[position])
    }

    companion object {
        const val LOAD_MORE_VIEW = 0x10000555
    }
}
