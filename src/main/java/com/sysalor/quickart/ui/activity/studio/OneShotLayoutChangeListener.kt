/*
 * Defers work until a view has been laid out, then unregisters itself so it runs only once. Mode 0
 * sizes a studio card from its real width and loads its image; any other mode applies a gradient
 * to a text view.
 */
package com.sysalor.quickart.ui.activity.studio

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.billing.AppUtils

class OneShotLayoutChangeListener(
    private val mode: Int,
    private val target: Any,
    private val extra: Any,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // The target and extra are cast according to the mode, so a mismatched pair throws
        // ClassCastException at layout time.
        when (mode) {
            // 布局完成后按实际宽度绑定卡片图片
            0 -> {
                v.removeOnLayoutChangeListener(this)
                val width = v.width
                val holder = target as StudioViewHolder
                val works = extra as NativeStudioWork
                // computeHeight fixes the card height first, so bindImage requests the image at
                // the final size.
                holder.bindImage(works, width, holder.computeHeight(works, width))
            }
            // 布局完成后为文字应用渐变色
            else -> {
                v.removeOnLayoutChangeListener(this)
                AppUtils.applyGradientText(
                    target as AppCompatTextView,
                    extra as IntArray,
                    0f,
                    extra.lastIndex,
                )
            }
        }
    }
}
