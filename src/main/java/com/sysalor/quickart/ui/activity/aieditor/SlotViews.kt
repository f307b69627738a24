package com.sysalor.quickart.ui.activity.aieditor

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/** 槽位视图 holder：卡片、图片、删除、标签、上传中、重试 */
internal data class SlotViews(
    val card: View,
    val image: ImageView,
    val delete: View,
    val tag: TextView,
    val uploading: View,
    val retry: View,
)
