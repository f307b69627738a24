/*
 * Reapplies VipTextHelper's gradient to the stored TextView whenever the view this listener is
 * attached to changes layout, so the gradient can follow size changes.
 */
package com.sysalor.quickart.ui.activity.vip

import android.view.View
import android.widget.TextView

/**
 * Re-runs [VipTextHelper.applyGradient] for [textView] whenever its layout changes.
 */
class GradientLayoutListener(
    private val textView: TextView,
    private val owner: VipTextHelper
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Uses the stored textView rather than v and ignores all bounds arguments, so every layout
        // pass reapplies the gradient, even when nothing moved.
        VipTextHelper.applyGradient(textView, owner)
    }

}
