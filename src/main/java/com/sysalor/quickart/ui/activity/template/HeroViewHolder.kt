package com.sysalor.quickart.ui.activity.template

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import app.binding.TemplatePhotoItemBinding

class HeroViewHolder(
    val adapter: LegacyTemplatePhotoAdapter,
    val binding: TemplatePhotoItemBinding,
) : RecyclerView.ViewHolder(binding.root) {

    // Last bound position, -1 while unbound.
    var boundPosition: Int = -1

    // Holds the pending job of this holder so it can be cancelled.
    val jobHolder = FuseSlotJobHolder(adapter.scope)
    val fusionLoader: FuseSlotJobHolder get() = jobHolder

    /** Shows the slot's photo in the fusion edit view. */
    fun loadFusionImage(path: String) = binding.fusionEditView.setPhotoPath(path)

    companion object {
        const val VIEW_TYPE = 0

        @JvmStatic
        fun dpToPx(context: Context, value: Int): Int =
            (value * context.resources.displayMetrics.density).toInt()
    }

    /**
     * Cancels the pending job, reports the fusion edit view of the bound
     * position as unbound and clears its editing-changed listener.
     */
    fun release() {
        jobHolder.job?.cancel(null)
        jobHolder.job = null
        // Resetting to -1 means a second release reports nothing, so the adapter sees each bound
        // position unbound once.
        if (boundPosition >= 0) {
            adapter.onFusionViewUnbound(boundPosition, binding.fusionEditView)
            boundPosition = -1
        }
        binding.fusionEditView.onEditingChanged = null
    }
}
