/*
 * Shows or hides the holder's clipModelOverlay; hiding uses GONE, so it takes no layout space.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.View

internal class PhotoHolderVisibilityLambda(val holder: TemplateViewHolder) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        holder.binding.clipModelOverlay.visibility = if (show) View.VISIBLE else View.GONE
    }
}
