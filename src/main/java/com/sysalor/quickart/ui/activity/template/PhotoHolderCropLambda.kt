/*
 * Puts a delivered bitmap into the holder's fusionEditView with zero horizontal crop padding and
 * the adapter's defaultRatio, records position on the holder, then reports it to the adapter.
 */
package com.sysalor.quickart.ui.activity.template

internal class PhotoHolderCropLambda(val holder: TemplateViewHolder, val adapter: TemplatePhotoAdapter, val position: Int) : (android.graphics.Bitmap) -> Unit {
    override fun invoke(bmp: android.graphics.Bitmap) {
        holder.binding.fusionEditView.setCropPaddingHorizontal(0f)
        holder.binding.fusionEditView.setBitmap(adapter.defaultRatio, bmp)
        holder.selectedPosition = position
        adapter.onFusionViewBound(holder.selectedPosition, holder.binding.fusionEditView)
    }
}
