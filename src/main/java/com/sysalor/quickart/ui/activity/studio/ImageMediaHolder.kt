/*
 * Page holder for a still image: the shared page views plus one ImageView.
 */
package com.sysalor.quickart.ui.activity.studio

import android.widget.FrameLayout
import android.widget.ImageView

internal class ImageMediaHolder(
    page: FrameLayout,
    wrapper: FrameLayout,
    @JvmField val image: ImageView,
) : MediaPageHolder(page, wrapper)
