/*
 * Draws a scrollable waveform as rounded bars, one per barWidth + barSpacing step across
 * durationMs * pixelsPerMs pixels. Callers in the same module set samples, sampleRate,
 * amplitudeScale and durationMs without a redraw, while the public layout and selection setters
 * invalidate only when their value changes. onDraw keeps to the bars inside the viewport, turns
 * each bar's time slice into a range of sample indices and scales the peak absolute sample by
 * amplitudeScale into a bar height. Bars lying fully inside a window that starts at sidePaddingPx
 * and is as wide as the selection get a gradient fill; all other bars are dimmed.
 */
package com.sysalor.quickart.ui.activity.musicmv.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max

class MvWaveformView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val barWidth = 2f * resources.displayMetrics.density
    private val barSpacing = 3f * resources.displayMetrics.density
    private val cornerRadius = 1f * resources.displayMetrics.density
    private val maxBarHeight = 26f * resources.displayMetrics.density

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Translucent white for bars outside the selection window.
     */
    private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x4DFFFFFF }

    /**
     * NaN never equals any float, so the first draw always builds the gradient shader.
     */
    private var lastGradientStart = Float.NaN
    private var lastGradientEnd = Float.NaN

    /**
     * Raw amplitudes; each bar takes the peak absolute value of the samples in its time slice.
     */
    internal var samples: IntArray = intArrayOf()
    internal var sampleRate: Int = 1
    internal var amplitudeScale: Float = 1f

    var durationMs: Long = 0L
        internal set
    var pixelsPerMs: Float = 0f
        set(value) {
            // Skipping equal values avoids redundant redraws while scrolling or dragging.
            if (field == value) return
            field = value
            invalidate()
        }
    var sidePaddingPx: Float = 0f
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }
    var scrollOffsetPx: Float = 0f
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }
    var selectionStartMs: Long = 0L
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }
    var selectionEndMs: Long = 0L
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (samples.isEmpty() || durationMs <= 0L) return
        if (pixelsPerMs <= 0f || width <= 0) return

        val totalWidth = durationMs * pixelsPerMs
        val step = barWidth + barSpacing
        // With density 1, step is 5 px, so a 1000 px waveform holds floor(1003 / 5) = 200 bars;
        // adding one spacing lets the last bar go without trailing space.
        val barCount = max(1, floor((totalWidth + barSpacing) / step).toInt())

        // Only draw bars intersecting the visible viewport (O(visible), not O(total)).
        val anchorX = sidePaddingPx - scrollOffsetPx
        // With sidePadding 100 and scroll 300, anchorX is -200 and the first bar drawn is
        // floor(198 / 5) = 39, whose right edge sits at -3 px.
        val firstIndex = floor((-anchorX - barWidth) / step).toInt().coerceIn(0, barCount - 1)
        val lastIndex = ceil((width - anchorX) / step).toInt().coerceIn(0, barCount - 1)

        val viewHeight = height.toFloat()
        // Bars never grow taller than the 26 dp cap or the view itself.
        val usableHeight = if (maxBarHeight > viewHeight) viewHeight else maxBarHeight

        val maxAmp = amplitudeScale
        val msPerBar = durationMs.toDouble() / barCount.toDouble()

        val startDrawX = sidePaddingPx
        // The highlighted window is anchored at sidePaddingPx, not at the selection's scrolled
        // position, and is as wide as the selection length in pixels.
        val endDrawX = sidePaddingPx + (selectionEndMs - selectionStartMs) * pixelsPerMs
        // The shader is only rebuilt when the window edges change, not on every frame.
        if (lastGradientStart != startDrawX || lastGradientEnd != endDrawX) {
            lastGradientStart = startDrawX
            lastGradientEnd = endDrawX
            fillPaint.shader = LinearGradient(
                startDrawX,
                0f,
                max(endDrawX, startDrawX + 1f),
                0f,
                GRADIENT_COLORS,
                null,
                Shader.TileMode.CLAMP,
            )
        }

        for (i in firstIndex..lastIndex) {
            val startMs = i * msPerBar.toDouble()
            val endMs = (i + 1) * msPerBar.toDouble()

            // Example: 10000 ms over 200 bars gives 50 ms per bar, so at 100 samples per second
            // bar i covers samples 5i to 5i + 5.
            var startIdx = (startMs * sampleRate.toDouble() / 1000.0).toInt()
            var endIdx = (endMs * sampleRate.toDouble() / 1000.0).toInt()
            startIdx = startIdx.coerceIn(0, samples.size - 1)
            // Every bar reads at least one sample, even when its slice rounds to an empty index
            // range.
            endIdx = endIdx.coerceIn(startIdx + 1, samples.size)

            var maxSample = 0L
            for (j in startIdx until endIdx) {
                maxSample = max(maxSample, abs(samples[j].toLong()))
            }

            val maxAmpSafe = maxAmp
            val ratio = maxSample / maxAmpSafe
            // A silent slice still shows a 2 px bar, centred vertically below.
            val barHeight = max(2f, ratio * usableHeight)

            val left = anchorX + i * step
            val top = (height - barHeight) / 2f
            val right = left + barWidth
            val bottom = top + barHeight

            // A bar that only partly overlaps the window is drawn dimmed.
            val paint = if (left >= startDrawX && left + barWidth <= endDrawX) {
                fillPaint
            } else {
                dimPaint
            }
            canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, paint)
        }
    }

    companion object {
        private val GRADIENT_COLORS = intArrayOf(
            0xFF6F63FF.toInt(),
            0xFFFE8F8F.toInt(),
            0xFFFFD472.toInt(),
        )
    }
}
