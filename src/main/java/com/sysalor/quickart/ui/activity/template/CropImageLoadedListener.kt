/*
 * Handles a loaded crop bitmap: clears horizontal padding, shows it at the adapter's crop scale,
 * and reports the position ready.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.Bitmap

internal class CropImageLoadedListener(
    private val holder: PhotoHolder,
    private val adapter: TemplatePhotoAdapter,
    private val position: Int
) : (Bitmap) -> Unit {
    override fun invoke(bmp: Bitmap) {
        holder.binding.fusionEditView.setCropPaddingHorizontal(0f)
        holder.binding.fusionEditView.setImage(adapter.cropScale, bmp)
        // Stored so that release() can later hand this position to onCropReleased.
        holder.boundPosition = position
        adapter.onCropReady(position, holder.binding.fusionEditView)
    }
}
