/*
 * Callback bound to one PhotoHolder that shows its clip overlay on true and sets it to GONE
 * otherwise.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.View

internal class PhotoHolderClipOverlayLambda(private val holder: PhotoHolder) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        holder.binding.clipModelOverlay.visibility =
            if (visible) View.VISIBLE else View.GONE
    }
}
