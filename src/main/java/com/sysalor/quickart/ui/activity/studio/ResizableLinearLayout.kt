/*
 * Caps the height of a dialog's root by shrinking one content child. On every pass the child is
 * first measured wrapping its content. If the total then exceeds maxHeight, it is measured again
 * with a clamped fixed height.
 */
package com.sysalor.quickart.ui.activity.studio

import android.content.Context
import android.view.View
import android.widget.LinearLayout

/**
 * 弹窗根布局，可配置最大高度 [maxHeight]：
 * - 内容区 [contentView] 先按 WRAP_CONTENT 测量；
 * - 若整体高度超过 [maxHeight]，则按超出部分缩小内容区高度（不小于 80dp）后重新测量。
 */
class ResizableLinearLayout(
    private val owner: NativeGenerationDetailsDialog,
    context: Context,
) : LinearLayout(context) {
    var contentView: View? = null
    var maxHeight: Int = Int.MAX_VALUE

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val content = contentView
        if (content != null && content.layoutParams.height != LayoutParams.WRAP_CONTENT) {
            content.layoutParams.height = LayoutParams.WRAP_CONTENT
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (content == null) return
        val totalH = measuredHeight
        val maxH = maxHeight
        // A maxHeight below 1 turns the cap off, and the default Int.MAX_VALUE never triggers it.
        if (maxH < 1 || maxH >= totalH) return

        val over = measuredHeight - maxH
        // Example: a total of 1000px, a max of 800px and content of 600px give 400px. Content of
        // 150px gives -50px, which is raised to the 80dp floor.
        val contentH = (content.measuredHeight - over).let {
            val minContentH = owner.dpToPx(80)
            if (it < minContentH) minContentH else it
        }
        content.layoutParams.height = contentH

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
