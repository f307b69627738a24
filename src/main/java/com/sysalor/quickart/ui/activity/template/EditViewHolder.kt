/*
 * Holds one crop-layout row for the photo adapter. On unbind it hands the fusion edit view back to
 * the adapter under its last bound position, then clears the editing callback.
 */
package com.sysalor.quickart.ui.activity.template

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import app.databinding.CropBinding

    class EditViewHolder(
        private val adapter: LegacyTemplatePhotoAdapter, val binding: CropBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        private var position: Int = RecyclerView.NO_POSITION
        fun dpToPx(context: Context, dp: Int): Int {
            // Example: 8 dp at density 2.5 gives 20 px, and toInt truncates any fraction.
            return (dp * context.resources.displayMetrics.density).toInt()
        }
        fun unbind() {
            if (position >= 0) {
                adapter.onFusionViewUnbound(position, binding.fusionEditView)
                // Reset so a second unbind skips the adapter call.
                position = RecyclerView.NO_POSITION
            }
            binding.fusionEditView.onEditingChanged = null
        }
    }
