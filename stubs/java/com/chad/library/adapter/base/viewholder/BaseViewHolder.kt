// Stand-in for com.chad.library.adapter.base.viewholder.BaseViewHolder of BaseRecyclerViewAdapterHelper
// 3.x (not served on Maven Central): a RecyclerView holder with cached view look-ups and setters.
package com.chad.library.adapter.base.viewholder

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val views = SparseArray<View>()

    fun <T : View> getView(viewId: Int): T = findView(viewId) ?: error("No view with id $viewId")

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(viewId: Int): T? {
        val cached = views.get(viewId)
        if (cached != null) return cached as T
        return itemView.findViewById<T>(viewId)?.also { views.put(viewId, it) }
    }

    fun setText(viewId: Int, value: CharSequence?): BaseViewHolder {
        getView<TextView>(viewId).text = value
        return this
    }

    fun setImageResource(viewId: Int, imageResId: Int): BaseViewHolder {
        getView<ImageView>(viewId).setImageResource(imageResId)
        return this
    }

    fun setVisible(viewId: Int, isVisible: Boolean): BaseViewHolder {
        getView<View>(viewId).visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        return this
    }

    fun setGone(viewId: Int, isGone: Boolean): BaseViewHolder {
        getView<View>(viewId).visibility = if (isGone) View.GONE else View.VISIBLE
        return this
    }
}
