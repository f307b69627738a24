package com.sysalor.quickart.ui.activity.aivideo

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Clips a view to a rounded rectangle of [radiusPx]. */
class RoundedOutlineProvider(private val radiusPx: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radiusPx)
    }
}
