/*
 * Toggles a holder's clip overlay from a boolean callback: true shows it, and false removes it
 * from layout entirely.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.View

/** Shows or hides [HeroViewHolder.binding]'s clip overlay. */
internal class ClipVisibilityListener(private val holder: HeroViewHolder) : (Boolean) -> Unit {
    override fun invoke(sureClip: Boolean) {
        holder.binding.clipModelOverlay.visibility = if (sureClip) View.VISIBLE else View.GONE
    }
}
