/*
 * Draws a horizontally scrolling strip of video thumbnails with a fixed playhead at the view's
 * centre, a selected time range between two draggable handles, and dimmed masks outside that
 * range. setData resets the range and starts one background worker that decodes a frame every 1.5
 * s and posts each scaled bitmap to the main thread, which stores it and redraws. Time maps to x
 * through timeToX, using a fixed scale and scrollOffset. A touch either drags a handle, which
 * reports through onSelectionChanged and onSeek, or scrolls the strip, which reports the playhead
 * time through onSeek; setPlayheadMs moves the strip from outside.
 */
package com.sysalor.quickart.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.sysalor.quickart.R
import java.util.concurrent.ExecutorService
import kotlin.math.roundToLong

/**
 * AI видео-редактор: таймлайн миниатюр с масками и ручками выделения.
 */
class AIEditorTrimTimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /**
     * Shortest allowed selection; drags of either handle keep the range at least this long.
     */
    var minTrimMs: Long = 3000L
    /**
     * Longest allowed selection; setData reads it when placing the first range, so set it before
     * calling setData.
     */
    var maxTrimMs: Long = 10000L

    private val density = resources.displayMetrics.density
    private val frameWidth = 34f * density
    private val thumbHeight = 46f * density
    private val handleWidth = 22f * density
    private val selectionBorderWidth = 2f * density
    private val playheadHeight = 63f * density
    private val playheadWidth = handleWidth

    private val touchSlop = 16f * density

    /**
     * One thumbnail width covers 1.5 s; at density 2 that is 68 px per 1500 ms, about 0.045 px per
     * ms.
     */
    private val pxPerMs: Float = frameWidth / 1500L

    private var durationMs: Long = 0L

    /**
     * The playhead sits at width / 2, so when scrollOffset equals ms * pxPerMs that ms lands under
     * the playhead; with scrollOffset 0, time 0 is centred.
     */
    fun timeToX(ms: Long): Float = width / 2f - scrollOffset + ms * pxPerMs

    private var frameCount = 0
    /**
     * Fixed capacity of 300 slots at 1.5 s each covers 450 s; frameCount is capped to it. Slots
     * are written only inside main-thread posts.
     */
    private val thumbnails = arrayOfNulls<Bitmap?>(300)

    private val mainHandler = Handler(Looper.getMainLooper())

    private val backgroundPaint = Paint().apply { color = Color.parseColor("#31312F") }
    private val dimPaint = Paint().apply { color = Color.parseColor("#CC212120") }
    private val borderPaint = Paint().apply { color = Color.WHITE }
    private val bitmapPaint = Paint().apply { isFilterBitmap = true; isAntiAlias = true }

    /**
     * Reused by every draw call so onDraw allocates no rectangles.
     */
    private val srcRect = Rect()
    private val dstRect = RectF()

    private val handleLeftBmp by lazy { loadBitmap(R.drawable.ic_ai_editor_mark_left) }
    private val handleRightBmp by lazy { loadBitmap(R.drawable.ic_ai_editor_mark_right) }
    private val playheadBmp by lazy { loadBitmap(R.drawable.ic_ai_editor_timeline_track) }

    /**
     * Returns null if the resource is not a BitmapDrawable or loading throws; the draw code then
     * skips that bitmap.
     */
    private fun loadBitmap(resId: Int): Bitmap? =
        runCatching {
            val drawable = ContextCompat.getDrawable(context, resId)
            (drawable as? BitmapDrawable)?.bitmap
        }.getOrNull()

    var selectionStart: Long = 0L
        private set

    var selectionEnd: Long = 0L
        private set

    private var tag: String? = null

    /**
     * x distance between time 0 and the playhead; onDraw and every writer clamp it to
     * 0..durationMs * pxPerMs.
     */
    private var scrollOffset: Float = 0f

    var onSelectionChanged: ((Long, Long) -> Unit)? = null
    var onSeek: ((Long) -> Unit)? = null

    private var thumbnailExecutor: ExecutorService? = null


    companion object {
        private const val TOUCH_NONE = 0
        private const val TOUCH_HANDLE_LEFT = 1
        private const val TOUCH_HANDLE_RIGHT = 2
        private const val TOUCH_SCROLL = 3
    }

    /**
     * Stops the decoder, drops thumbnails still queued on the handler so none lands after cleanup,
     * then recycles and clears every stored bitmap.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        thumbnailExecutor?.shutdownNow()
        thumbnailExecutor = null
        mainHandler.removeCallbacksAndMessages(null)
        for (i in thumbnails.indices) {
            thumbnails[i]?.recycle()
            thumbnails[i] = null
        }
    }

    /**
     * Scales the whole bitmap into a handleWidth by thumbHeight box whose left edge is x.
     */
    private fun drawBitmap(canvas: Canvas, bitmap: Bitmap?, x: Float, y: Float) {
        if (bitmap == null || bitmap.isRecycled) return
        val bw = bitmap.width
        val bh = bitmap.height
        srcRect.set(0, 0, bw, bh)
        dstRect.set(x, y, x + handleWidth, y + thumbHeight)
        canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint)
    }

    /**
     * Shows the video at path: one thumbnail every 1.5 s (read off the main thread), and the first
     * selection: the last maxTrimMs when tail is true, else the first 5 s (capped by maxTrimMs).
     */
    fun setData(path: String, durationMs: Long, tail: Boolean) {
        this.durationMs = durationMs
        tag = path
        // Ceiling division: 4000 ms gives 5499 / 1500 = 3 thumbnails, the last one starting at 3
        // s.
        frameCount = ((durationMs + 1499L) / 1500L).toInt().coerceIn(0, thumbnails.size)
        // With maxTrimMs 10000: a 25000 ms video with tail gives 15000..25000; without tail gives
        // 0..5000; a 2000 ms video without tail gives 0..2000.
        if (tail) {
            selectionStart = (durationMs - maxTrimMs).coerceAtLeast(0L)
            selectionEnd = durationMs
        } else {
            selectionStart = 0L
            selectionEnd = minOf(5_000L, maxTrimMs, durationMs)
        }
        // The old worker is interrupted and its pending posts removed before the old bitmaps are
        // recycled, so no old frame is stored afterwards.
        thumbnailExecutor?.shutdownNow()
        mainHandler.removeCallbacksAndMessages(null)
        for (i in thumbnails.indices) {
            thumbnails[i]?.recycle()
            thumbnails[i] = null
        }
        val executor = java.util.concurrent.Executors.newSingleThreadExecutor()
        thumbnailExecutor = executor
        val count = frameCount
        val thumbWidth = frameWidth.toInt().coerceAtLeast(1)
        val thumbHeightPx = thumbHeight.toInt().coerceAtLeast(1)
        executor.execute {
            val retriever = android.media.MediaMetadataRetriever()
            try {
                retriever.setDataSource(path)
                for (i in 0 until count) {
                    // Stops when interrupted or when setData has since been called with a
                    // different path.
                    if (Thread.currentThread().isInterrupted || tag != path) break
                    // getFrameAtTime takes microseconds, so frame i is read at i * 1.5 s; a null
                    // frame leaves that slot empty.
                    val frame = retriever.getFrameAtTime(i * 1_500_000L, android.media.MediaMetadataRetriever.OPTION_CLOSEST_SYNC) ?: continue
                    val scaled = Bitmap.createScaledBitmap(frame, thumbWidth, thumbHeightPx, true)
                    mainHandler.post {
                        // Checked again on the main thread, because setData may have switched
                        // paths after this frame was posted.
                        if (tag == path) {
                            thumbnails[i] = scaled
                            invalidate()
                        }
                    }
                }
            } catch (_: Exception) {
            } finally {
                runCatching { retriever.release() }
            }
        }
        notifySelectionChanged()
        invalidate()
    }

    private fun notifySelectionChanged() {
        onSelectionChanged?.invoke(selectionStart, selectionEnd)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width
        if (w == 0 || durationMs <= 0L) return
        // Keeps the offset in range even if durationMs shrank since the last scroll.
        scrollOffset = scrollOffset.coerceIn(0f, durationMs * pxPerMs)

        val h = height.toFloat()
        val top = (h - thumbHeight) / 2f
        val bottom = top + thumbHeight
        val vw = w.toFloat()

        val videoLeft = timeToX(0L)
        val videoRight = timeToX(durationMs)
        // Visible part of the video strip, clipped to the view's bounds; thumbnails and masks stay
        // inside it.
        val drawLeft = maxOf(0f, videoLeft)
        val drawRight = minOf(vw, videoRight)

        if (drawRight > drawLeft) {
            canvas.drawRect(drawLeft, top, drawRight, bottom, backgroundPaint)
        }

        if (drawRight > drawLeft) {
            canvas.save()
            canvas.clipRect(drawLeft, top, drawRight, bottom)
            for (i in 0 until frameCount) {
                val left = videoLeft + i * frameWidth
                val right = left + frameWidth
                // Skips thumbnails wholly outside the visible strip.
                if (right < drawLeft || left > drawRight) continue
                val bmp = thumbnails[i]
                if (bmp == null || bmp.isRecycled) continue
                srcRect.set(0, 0, bmp.width, bmp.height)
                dstRect.set(left, top, right, bottom)
                canvas.drawBitmap(bmp, srcRect, dstRect, bitmapPaint)
            }
            canvas.restore()
        }

        val sx = timeToX(selectionStart)
        val ex = timeToX(selectionEnd)

        // Dims the part before the selection start and after its end, each limited to the visible
        // strip.
        val leftMask = sx.coerceIn(drawLeft, drawRight)
        if (leftMask > drawLeft) canvas.drawRect(drawLeft, top, leftMask, bottom, dimPaint)
        val rightMask = ex.coerceIn(drawLeft, drawRight)
        if (rightMask < drawRight) canvas.drawRect(rightMask, top, drawRight, bottom, dimPaint)

        canvas.drawRect(sx, top, ex, top + selectionBorderWidth, borderPaint)
        canvas.drawRect(sx, bottom - selectionBorderWidth, ex, bottom, borderPaint)

        // The left handle sits just before the start x and the right handle just after the end x,
        // so neither covers the selected thumbnails.
        drawBitmap(canvas, handleLeftBmp, sx - handleWidth, top)
        drawBitmap(canvas, handleRightBmp, ex, top)

        // The playhead is hidden while a handle is dragged.
        if (touchMode != TOUCH_HANDLE_LEFT && touchMode != TOUCH_HANDLE_RIGHT) {
            val phBmp = playheadBmp
            if (phBmp != null && !phBmp.isRecycled) {
                srcRect.set(0, 0, phBmp.width, phBmp.height)
                val phLeft = w / 2f - playheadWidth / 2f
                val centerY = (top + bottom) / 2f
                val phTop = centerY - playheadHeight / 2f
                dstRect.set(phLeft, phTop, phLeft + playheadWidth, centerY + playheadHeight / 2f)
                canvas.drawBitmap(phBmp, srcRect, dstRect, bitmapPaint)
            }
        }
    }

    private var touchMode = TOUCH_NONE
    private var lastTouchX = 0f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a loaded video no events are consumed.
        if (durationMs <= 0L) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val x = event.x
                val sx = timeToX(selectionStart)
                val ex = timeToX(selectionEnd)
                // A handle's hit zone is its drawn box widened by touchSlop on each side; when the
                // two zones overlap, the left handle wins.
                touchMode = when {
                    // Левая ручка проверяется первой
                    x <= sx + touchSlop && x >= sx - handleWidth - touchSlop -> TOUCH_HANDLE_LEFT
                    x <= ex + handleWidth + touchSlop && x >= ex - touchSlop -> TOUCH_HANDLE_RIGHT
                    else -> TOUCH_SCROLL
                }
                lastTouchX = x
                // Keeps a scrolling parent from taking over the gesture until up or cancel.
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event.x
                val dx = x - lastTouchX
                lastTouchX = x
                when (touchMode) {
                    TOUCH_HANDLE_LEFT -> {
                        // With selectionEnd 12000, maxTrimMs 10000 and minTrimMs 3000, the start
                        // may move within 2000..9000.
                        val min = maxOf(0L, selectionEnd - maxTrimMs)
                        val max = selectionEnd - minTrimMs
                        if (max >= min) {
                            // Converts the finger's pixel movement to milliseconds at the fixed
                            // scale.
                            val ds = (dx / pxPerMs).roundToLong()
                            val newStart = (selectionStart + ds).coerceIn(min, max)
                            if (newStart != selectionStart) {
                                selectionStart = newStart
                                notifySelectionChanged()
                                onSeek?.invoke(selectionStart)
                                invalidate()
                            }
                        }
                    }
                    TOUCH_HANDLE_RIGHT -> {
                        // If selectionStart + minTrimMs exceeds durationMs, max < min and the end
                        // does not move.
                        val min = selectionStart + minTrimMs
                        val max = minOf(durationMs, selectionStart + maxTrimMs)
                        if (max >= min) {
                            val de = (dx / pxPerMs).roundToLong()
                            val newEnd = (selectionEnd + de).coerceIn(min, max)
                            if (newEnd != selectionEnd) {
                                selectionEnd = newEnd
                                notifySelectionChanged()
                                // Seeks one millisecond before the end, never below 0, so the seek
                                // point stays inside the selection.
                                onSeek?.invoke((selectionEnd - 1L).coerceAtLeast(0L))
                                invalidate()
                            }
                        }
                    }
                    TOUCH_SCROLL -> {
                        // Moving the finger right lowers the offset, so the strip moves right and
                        // an earlier time comes under the playhead.
                        scrollOffset = (scrollOffset - dx).coerceIn(0f, durationMs * pxPerMs)
                        onSeek?.invoke((scrollOffset / pxPerMs).roundToLong().coerceIn(0L, durationMs))
                        invalidate()
                    }
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Reports the final playhead time once more when a scroll ends.
                if (touchMode == TOUCH_SCROLL) {
                    onSeek?.invoke((scrollOffset / pxPerMs).roundToLong().coerceIn(0L, durationMs))
                }
                touchMode = TOUCH_NONE
                parent?.requestDisallowInterceptTouchEvent(false)
                invalidate()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Ignored while a handle is dragged, so playback cannot scroll the strip under the user's
     * finger.
     */
    fun setPlayheadMs(ms: Long) {
        if (touchMode == TOUCH_HANDLE_LEFT || touchMode == TOUCH_HANDLE_RIGHT) return
        scrollOffset = (ms.coerceIn(0L, durationMs) * pxPerMs).coerceIn(0f, durationMs * pxPerMs)
        invalidate()
    }



}
