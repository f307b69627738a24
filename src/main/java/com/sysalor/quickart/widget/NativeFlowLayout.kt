/*
 * Lays out visible children in rows, wrapping when the next child would go past the width inside
 * the padding. Each row is centred horizontally, and each child is centred vertically within its
 * row. onMeasure and onLayout both call splitIntoLines, so they see the same row breaks, and
 * onLayout relies on the sizes set in the preceding measure pass. Setting itemSpacing or
 * lineSpacing triggers a new layout.
 */
package com.sysalor.quickart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.View.MeasureSpec

class NativeFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    var itemSpacing: Int = 0
        set(value) {
            field = value
            requestLayout()
        }
    var lineSpacing: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is always the spec size, whatever the spec mode.
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val maxWidth = (widthSize - paddingLeft - paddingRight).coerceAtLeast(0)
        val children = visibleChildren
        children.forEach { measureChild(it, widthMeasureSpec, heightMeasureSpec) }
        val lines = splitIntoLines(children, maxWidth)

        var contentHeight = 0
        lines.forEachIndexed { index, line ->
            val lineHeight = line.maxOfOrNull { it.measuredHeight } ?: 0
            contentHeight += lineHeight
            // Spacing goes only between rows: three rows 40 high with lineSpacing 8 give 136.
            if (index > 0) {
                contentHeight += lineSpacing
            }
        }

        val desiredHeight = contentHeight + paddingTop + paddingBottom
        // In any other mode the content height plus padding is used.
        val finalHeight = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(heightMeasureSpec)
            else -> desiredHeight
        }
        setMeasuredDimension(widthSize, finalHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = (r - l - paddingLeft - paddingRight).coerceAtLeast(0)
        val children = visibleChildren
        val lines = splitIntoLines(children, maxWidth)
        var top = paddingTop

        lines.forEach { line ->
            val lineHeight = line.maxOfOrNull { it.measuredHeight } ?: 0
            val totalWidth = line.sumOf { it.measuredWidth } + itemSpacing * (line.size - 1).coerceAtLeast(0)
            // Example: maxWidth 300, children 100 and 80, itemSpacing 10 give totalWidth 190, so
            // the row starts 55 pixels past paddingLeft.
            var left = paddingLeft + (maxWidth - totalWidth) / 2

            line.forEachIndexed { _, view ->
                val width = view.measuredWidth
                val height = view.measuredHeight
                // A child shorter than the row gets half the difference above it, e.g. 20 in a 40
                // row starts 10 down.
                val childTop = top + (lineHeight - height) / 2
                view.layout(left, childTop, left + width, childTop + height)
                left += width + itemSpacing
            }
            top += lineHeight + lineSpacing
        }
    }

    private fun splitIntoLines(children: List<View>, maxWidth: Int): List<ArrayList<View>> {
        val lines = arrayListOf<ArrayList<View>>()
        var currentLine = arrayListOf<View>()
        var currentWidth = 0

        children.forEach { child ->
            val childWidth = child.measuredWidth
            val spacing = if (currentLine.isEmpty()) 0 else itemSpacing
            val needed = childWidth + spacing

            // A child wider than maxWidth still goes alone onto a fresh row, so no row is ever
            // empty. With maxWidth 200, spacing 10 and widths 120, 70, 50: 120 + 80 = 200 fits,
            // then 200 + 60 > 200 starts a new row.
            if (currentLine.isNotEmpty() && currentWidth + needed > maxWidth) {
                lines.add(currentLine)
                currentLine = arrayListOf()
                currentWidth = 0
            }

            currentWidth += if (currentLine.isEmpty()) childWidth else childWidth + itemSpacing
            currentLine.add(child)
        }

        if (currentLine.isNotEmpty()) {
            lines.add(currentLine)
        }
        return lines
    }

    /**
     * Only GONE children are dropped; INVISIBLE ones still take up space.
     */
    private val visibleChildren: List<View>
        get() = (0 until childCount).map { getChildAt(it) }.filter { it.visibility != GONE }
}
