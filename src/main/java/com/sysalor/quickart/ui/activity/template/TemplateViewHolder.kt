package com.sysalor.quickart.ui.activity.template

import androidx.recyclerview.widget.RecyclerView

import app.binding.TemplatePhotoItemBinding

/**
 * View holder for one fusion slot of the template.
 */
class TemplateViewHolder(
    val owner: TemplatePhotoAdapter,
    val binding: TemplatePhotoItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    /** Position whose fusion view is bound, or -1 when none. */
    var selectedPosition: Int = -1

    /** Whether the slot's fusion view is being edited. */
    var editing: Boolean = false

    /** Holds the in-flight job of this slot. */
    val jobHolder = FusionSlotDecodeCoordinator(owner.scope)

    /** Cancels the pending job and releases the bound fusion view. */
    fun unbind() {
        // Cancelled before the reference is dropped, so a running job cannot finish into this
        // holder after unbind.
        jobHolder.job?.cancel(null)
        jobHolder.job = null
        // Reports the unbind only when a position is bound. Resetting to -1 keeps a repeated
        // unbind from reporting it twice.
        if (selectedPosition >= 0) {
            owner.onFusionViewUnbound(selectedPosition, binding.fusionEditView)
            selectedPosition = -1
        }
        // Detach the editing listener.
        binding.fusionEditView.onEditingChanged = null
    }

    companion object {
        const val ITEM_CROP_INPUT = 0
    }
}
