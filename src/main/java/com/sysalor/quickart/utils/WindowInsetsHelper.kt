package com.sysalor.quickart.utils

import android.app.Dialog
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Edge-to-edge padding for dialogs and views, and rounded clipping. */
object WindowInsetsHelper {

    @JvmStatic
    fun applyEdgeToEdgePadding(dialog: Dialog) = ViewInsetsUtils.applyInsetsToDialog(dialog)

    @JvmStatic
    fun applyBottomInsetPadding(view: View) = ViewInsetsUtils.applyBottomInset(view, view.paddingBottom)

    @JvmStatic
    fun applyBottomInsetPadding(dialog: Dialog) {
        val content = dialog.window?.decorView?.findViewById<View>(android.R.id.content) ?: return
        applyBottomInsetPadding(content)
    }

    /** Clips the view to a rounded rectangle of the given corner radius in pixels. */
    @JvmStatic
    fun setRoundedOutline(radius: Float, view: View) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, radius)
            }
        }
        view.clipToOutline = true
    }
}
