package com.sysalor.quickart.ui.activity.template

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Views of one ratio item: container, icon and label.
 */
data class RatioItemViews2(
    val container: View,
    val icon: ImageView,
    val label: TextView,
) {
    /**
     * Reports the name as RatioItemViews, without the 2.
     */
    override fun toString(): String =
        "RatioItemViews(container=$container, icon=$icon, label=$label)"
}
