package com.sysalor.quickart.ui.dialog

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Clips the view to a rounded outline whose corner radius is ratio × its shorter side.
 */
fun applyOutlineRadius(ratio: Float, view: View) {
    view.outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(v: View, outline: Outline) {
            outline.setRoundRect(0, 0, v.width, v.height, minOf(v.width, v.height) * ratio)
        }
    }
    view.clipToOutline = true
}
