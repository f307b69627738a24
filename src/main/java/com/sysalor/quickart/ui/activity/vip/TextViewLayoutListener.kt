/*
 * Calls VipTextHelper.applyGradient on the held TextView with its dialog each time the observed
 * view's layout changes, ignoring the bounds it is given.
 */
package com.sysalor.quickart.ui.activity.vip

class TextViewLayoutListener(
    val textView: android.widget.TextView,
    val dialog: VipTextHelper,
) : android.view.View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: android.view.View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        VipTextHelper.applyGradient(textView, dialog)
    }
}
