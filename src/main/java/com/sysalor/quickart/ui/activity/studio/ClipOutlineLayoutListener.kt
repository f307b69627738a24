package com.sysalor.quickart.ui.activity.studio

import android.view.View

/** Recomputes a clipped view's outline whenever its bounds change. */
class ClipOutlineLayoutListener : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        v.invalidateOutline()
    }
}
