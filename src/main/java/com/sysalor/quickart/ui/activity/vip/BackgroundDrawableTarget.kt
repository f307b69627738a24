/*
 * Shows a drawable loaded through Glide as the background of the activity's background layout, and
 * puts the placeholder back when the load is cleared.
 */
package com.sysalor.quickart.ui.activity.vip

import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BackgroundDrawableTarget(private val activity: NativeVipSaleActivity) :
    CustomTarget<Drawable>() {
    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        activity.binding.backgroundLayout.background = resource
    }

    /**
     * Glide calls this when the request is cleared or recycled, so the layout must stop
     * referencing the old drawable.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        activity.binding.backgroundLayout.background = placeholder
    }
}
