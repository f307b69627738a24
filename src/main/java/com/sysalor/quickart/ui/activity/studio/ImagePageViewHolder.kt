package com.sysalor.quickart.ui.activity.studio

import android.widget.FrameLayout
import android.widget.ImageView

/** 图片 item 绑定引用 */
internal class ImagePageViewHolder(
    page: FrameLayout,
    wrapper: FrameLayout,
    val image: ImageView,
) : PageViewHolder(page, wrapper)
