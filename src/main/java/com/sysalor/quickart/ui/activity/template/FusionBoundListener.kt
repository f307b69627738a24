/*
 * Binds a decoded bitmap to a row's fusion view. It clears the horizontal crop padding, sets the
 * bitmap at the adapter's ratio, records the row position on the holder, then hands the view to
 * the adapter's callback.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.Bitmap

/** Configures [HeroViewHolder.binding]'s fusion view with the loaded bitmap and reports it to the adapter. */
internal class FusionBoundListener(
    private val holder: HeroViewHolder,
    private val adapter: LegacyTemplatePhotoAdapter,
    private val position: Int
) : (Bitmap) -> Unit {
    override fun invoke(bmp: Bitmap) {
        holder.binding.fusionEditView.setCropPaddingHorizontal(0f)
        holder.binding.fusionEditView.setBitmap(adapter.ratio, bmp)
        holder.position = position
        adapter.onFusionViewBound.invoke(position, holder.binding.fusionEditView)
    }
}
