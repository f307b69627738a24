package com.sysalor.quickart.ui.activity.template

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Views of one ratio item: container, icon and label.
 */
data class LegacyRatioItemViews(
    val container: View,
    val icon: ImageView,
    val label: TextView,
) {
    /**
     * Reports the name as RatioItemViews, without the Legacy prefix.
     */
    override fun toString(): String =
        "RatioItemViews(container=$container, icon=$icon, label=$label)"
}
