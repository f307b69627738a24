package com.sysalor.quickart.ui.activity.template

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/** 比例选项的一组视图（容器 + 图标 + 标签）。 */
data class RatioItemViews(
    val container: View,
    val icon: ImageView,
    val label: TextView
)
