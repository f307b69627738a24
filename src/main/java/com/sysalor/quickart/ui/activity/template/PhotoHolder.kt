/*
 * Holds one crop view and the position it shows; release() cancels any pending load job and
 * reports the view as released.
 */
package com.sysalor.quickart.ui.activity.template

import androidx.recyclerview.widget.RecyclerView
import app.databinding.CropBinding

class PhotoHolder(
    val adapter: TemplatePhotoAdapter,
    val binding: CropBinding
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Stays -1 until CropImageLoadedListener shows an image.
     */
    var boundPosition: Int = -1
    val jobHolder = TemplateLoader(adapter.scope)

    fun release() {
        jobHolder.job?.cancel(null)
        jobHolder.job = null
        // Skips onCropReleased if no image was shown, and the reset makes a second release()
        // report nothing.
        if (boundPosition >= 0) {
            adapter.onCropReleased(boundPosition, binding.fusionEditView)
            boundPosition = -1
        }
        binding.fusionEditView.setOnEditingChanged(null)
    }

    companion object {
        const val defaultSpan = 0
    }
}
