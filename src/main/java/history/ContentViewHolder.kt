/*
 * Holds one content row; its root view is the binding's a_4, cast to FrameLayout.
 */
package history

import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import androidx.work.impl.model.g_2

class ContentViewHolder(val adapter: HistoryAdapter, val binding: g_2) : RecyclerView.ViewHolder(binding.a_4 as FrameLayout) {
}
