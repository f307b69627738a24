/*
 * Shows the holder's clip model overlay for true and sets it GONE, so it takes no layout space,
 * for false.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.View

internal class ClipOverlayVisibilityListener(
    private val holder: PhotoHolder
) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        holder.binding.clipModelOverlay.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
