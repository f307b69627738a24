/*
 * Waits for the pay button's first layout pass, then hands the stored sizes, ratio and offset to
 * Logger.applyGradient for the activity's tvPayButton.
 */
package com.sysalor.quickart.ui.activity.vip

import android.view.View

import common.Logger

class PayButtonLayoutListener(
    private val activity: NativeVipSaleActivity,
    private val sizes: IntArray,
    private val ratio: Float,
    private val offset: Int
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Unregistering first makes the work run once, on the first layout change, and not on
        // every later relayout.
        v.removeOnLayoutChangeListener(this)
        Logger.applyGradient(activity.binding.tvPayButton, sizes, ratio, offset)
    }
}
