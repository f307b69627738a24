/*
 * Lets the user pick a clip-length window inside an audio track by sliding the waveform under a
 * fixed, centred trim box. setWaveform and setClipDuration fix the track and window lengths, and
 * the derived properties compute from them the pixel scale, the window length and the latest
 * allowed start. updateLayout then sizes the box and pushes the scroll offset and selection bounds
 * into the MvWaveformView. Touch drags and OverScroller flings move selectionStartMs through
 * applySelectionStart, with onTrimStart and onTrimEnd sent to the listener around each drag. Every
 * path that sets a start clamps it to 0..maxStartMs, and setWaveform, setClipDuration and
 * setSelectionStart stop any running fling first.
 */
package com.sysalor.quickart.ui.activity.musicmv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.OverScroller
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.work.impl.model.MvAudioTrimViewBinding
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.musicmv.MusicMvCreateActivity
import java.util.Random
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import app.widget.listeners.TrimCallback
import app.tasks.TaskRunnable
import views.ViewLookup

class MvAudioTrimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: MvAudioTrimViewBinding
    var listener: TrimCallback? = null
    internal var selectionStartMs: Long = 0
    private var audioDurationMs: Long = 0
    /**
     * The window length defaults to 15 s. setClipDuration never lets it drop below 1 ms.
     */
    private var clipDurationMs: Long = 15000
    /**
     * While this is true, onTouchEvent refuses touches and the view is drawn at reduced alpha.
     */
    private var detecting = false
    private var velocityTracker: VelocityTracker? = null
    private var lastTouchX = 0f
    /**
     * Reference x for drag deltas. It moves only after a delta of at least one whole millisecond
     * is applied, so slow sub-millisecond motion accumulates instead of being lost.
     */
    private var touchStartX = 0f
    private var startedInsideBox = false
    private var dragging = false
    /**
     * Field-level flag that stopFling and ACTION_DOWN check. It is separate from the local of the
     * same name in ACTION_UP.
     */
    internal var flinging = false
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private val minFlingVelocity: Int = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private val maxFlingVelocity: Int = ViewConfiguration.get(context).scaledMaximumFlingVelocity
    /**
     * Fling positions are in the same pixel space as the waveform scroll offset, from 0 to
     * maxStartMs times pixelsPerMs.
     */
    internal val scroller = OverScroller(context)
    private val flingRunnable = TaskRunnable(this, 24)

    private fun missingView(id: Int): Nothing =
        throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    init {
        LayoutInflater.from(context).inflate(R.layout.mv_audio_trim_view, this)

        val tvDuration = ViewLookup.findViewByIdRecursive(this, R.id.tv_duration) as TextView?
            ?: missingView(R.id.tv_duration)
        val vTrimBox = ViewLookup.findViewByIdRecursive<View>(this, R.id.v_trim_box)
            ?: missingView(R.id.v_trim_box)
        val waveformView = ViewLookup.findViewByIdRecursive(this, R.id.waveform_view) as MvWaveformView?
            ?: missingView(R.id.waveform_view)
        binding = MvAudioTrimViewBinding(this, tvDuration, vTrimBox, waveformView)

        // Forcing LTR keeps the layout's start and end constraints on the left and right that the
        // x-based touch and scroll math assume.
        layoutDirection = LAYOUT_DIRECTION_LTR
        clipChildren = false
    }

    /**
     * Order matters here. audioDurationMs is set before the start is clamped, because maxStartMs
     * derives from it, and a running fling is stopped first so that it stops moving the start
     * across the track change.
     */
    fun setWaveform(samples: IntArray?, durationMs: Long, sampleRate: Int) {
        stopFling()
        audioDurationMs = durationMs.coerceAtLeast(0)
        selectionStartMs = selectionStartMs.coerceIn(0, maxStartMs)
        val waveformView = binding.waveformView
        val waveformDurationMs = audioDurationMs.coerceAtLeast(0)
        waveformView.durationMs = waveformDurationMs
        if (samples != null && samples.isNotEmpty()) {
            waveformView.samples = samples
            waveformView.sampleRate = sampleRate.coerceAtLeast(1)
        } else {
            // Without decoded samples, draw a pseudo-random waveform seeded by the duration, one bar per second
            waveformView.samples = if (waveformDurationMs <= 0) {
                intArrayOf()
            } else {
                val random = Random(waveformDurationMs)
                // A 90500 ms duration gives 90 bars, each from 0 up to just under Short.MAX_VALUE,
                // and any duration under 2 s still gets one bar. Because the duration is the seed,
                // the same duration always yields the same bars.
                IntArray((waveformDurationMs / 1000).toInt().coerceAtLeast(1)) { (random.nextDouble() * Short.MAX_VALUE).toInt() }
            }
            waveformView.sampleRate = 1
        }
        // The scale is the largest absolute sample, at least 1, and it falls back to 1 for an
        // empty array, so it is never 0.
        waveformView.amplitudeScale = waveformView.samples.maxOfOrNull { abs(it.toLong()) }?.coerceAtLeast(1L)?.toFloat() ?: 1f
        waveformView.invalidate()
        updateLayout()
    }

    fun setClipDuration(durationMs: Long) {
        val sanitized = durationMs.coerceAtLeast(1)
        // An unchanged length returns before stopFling, so a running fling keeps going.
        if (sanitized == clipDurationMs) return
        stopFling()
        clipDurationMs = sanitized
        selectionStartMs = selectionStartMs.coerceIn(0, maxStartMs)
        updateLayout()
    }

    fun setSelectionStart(startMs: Long) {
        stopFling()
        selectionStartMs = startMs.coerceIn(0, maxStartMs)
        updateLayout()
    }

    /** Moves the selection start without stopping a fling (the fling step calls this). */
    fun updateStartPosition(startMs: Long) {
        selectionStartMs = startMs.coerceIn(0, maxStartMs)
        updateLayout()
    }

    /**
     * Worked example at width 1080 with a 15 s clip and a long track: the visible span is 45 s,
     * which gives 0.024 px/ms. The box is 360 px wide with 360 px of padding on each side, and a
     * start of 10000 ms scrolls the waveform by 240 px.
     */
    fun updateLayout() {
        val width = width
        val waveformView = binding.waveformView
        val vTrimBox = binding.vTrimBox
        val tvDuration = binding.tvDuration
        // With no track or no width yet there is no scale, so the box and label hide and the
        // waveform gets a zero scale. onSizeChanged reruns this once a width exists.
        if (audioDurationMs <= 0 || width <= 0) {
            vTrimBox.visibility = GONE
            tvDuration.visibility = GONE
            waveformView.pixelsPerMs = 0f
            return
        }

        val selectionWidth = selectionDurationMs
        val pxPerMs = pixelsPerMs
        val clipWidth = (selectionWidth * pxPerMs).roundToInt().coerceIn(0, width)
        // Half the leftover width on each side centres the box.
        val padding = ((width - clipWidth) / 2).coerceAtLeast(0)
        waveformView.pixelsPerMs = pxPerMs
        waveformView.sidePaddingPx = padding.toFloat()
        waveformView.scrollOffsetPx = selectionStartMs * pxPerMs
        waveformView.selectionStartMs = selectionStartMs
        waveformView.selectionEndMs = selectionStartMs + selectionWidth

        val layoutParams = vTrimBox.layoutParams
        // layoutParams is reassigned only when the width changed, which avoids a layout request on
        // every call.
        if (layoutParams.width != clipWidth) {
            layoutParams.width = clipWidth
            vTrimBox.layoutParams = layoutParams
        }
        vTrimBox.visibility = VISIBLE

        // The label rounds up to whole seconds and shows at least 1s, so a 14500 ms window reads
        // 15s.
        val seconds = ceil(selectionWidth / 1000.0).toLong().coerceAtLeast(1)
        tvDuration.text = "${seconds}s"
        // Leaves 10 dp of the box's width free around the label.
        val reservedPadding = (10 * resources.displayMetrics.density).roundToInt()
        tvDuration.maxWidth = (clipWidth - reservedPadding).coerceAtLeast(0)
        tvDuration.visibility = if (selectionWidth > 0) VISIBLE else GONE
    }

    /**
     * Claims every touch, including touches over children, so each gesture reaches onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false on ACTION_DOWN means the rest of that gesture is not delivered to this
        // view.
        if (detecting || audioDurationMs <= 0 || pixelsPerMs <= 0f) return false

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val wasFlinging = flinging
                stopFling()
                velocityTracker?.recycle()
                velocityTracker = VelocityTracker.obtain().apply { addMovement(event) }
                lastTouchX = event.x
                touchStartX = event.x
                val box = binding.vTrimBox
                // A touch inside the visible box drags at once. A touch outside it must first pass
                // the touch slop.
                startedInsideBox = box.visibility == VISIBLE && event.x >= box.left && event.x <= box.right && event.y >= box.top && event.y <= box.bottom
                // Keeps ancestors such as scrolling containers from taking over the gesture. This
                // is released again on up or cancel.
                parent?.requestDisallowInterceptTouchEvent(true)
                // Dragging starts at once inside the trim box or when a running fling is caught
                dragging = startedInsideBox || wasFlinging
                // Catching a fling continues the session already open, because no onTrimEnd was
                // sent when the fling began, so onTrimStart is not repeated.
                if (startedInsideBox && !wasFlinging) listener?.onTrimStart()
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(event)
                if (!dragging) {
                    // Slop is measured against the down position, because lastTouchX is never
                    // updated after ACTION_DOWN.
                    if (abs(event.x - lastTouchX) < touchSlop) return true
                    dragging = true
                    touchStartX = event.x
                    listener?.onTrimStart()
                }
                // Dragging right moves the content right, so the start moves earlier. At 0.024
                // px/ms, a 12 px move to the right gives a deltaMs of 500 and lowers the start by
                // 500 ms, clamped at 0.
                val deltaMs = ((event.x - touchStartX) / pixelsPerMs).roundToLong()
                if (deltaMs != 0L) {
                    touchStartX = event.x
                    applySelectionStart(selectionStartMs - deltaMs)
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                velocityTracker?.addMovement(event)
                parent?.requestDisallowInterceptTouchEvent(false)
                if (!dragging) {
                    velocityTracker?.recycle()
                    velocityTracker = null
                    return true
                }

                dragging = false
                var flinging = false
                val tracker = velocityTracker
                // A fling starts only for gestures that began outside the box, and only when the
                // track is longer than the window.
                if (!startedInsideBox && tracker != null && maxStartMs > 0) {
                    tracker.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                    val xVelocity = tracker.xVelocity
                    if (abs(xVelocity) > minFlingVelocity) {
                        val pxPerMs = pixelsPerMs
                        val startX = (selectionStartMs * pxPerMs).roundToInt()
                        val maxX = (maxStartMs * pxPerMs).roundToInt()
                        // Velocity is negated for the same reason the drag delta is subtracted.
                        // The scroller is bounded to the valid start range in pixels.
                        scroller.fling(startX, 0, (-xVelocity).roundToInt(), 0, 0, maxX, 0, 0)
                        this.flinging = true
                        postOnAnimation(flingRunnable)
                        flinging = true
                    }
                }
                velocityTracker?.recycle()
                velocityTracker = null
                // When a fling started, onTrimEnd is not sent here.
                if (!flinging) listener?.onTrimEnd(selectionStartMs)
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                velocityTracker?.recycle()
                velocityTracker = null
                // Cancel ends an active drag the same way as an up without a fling.
                if (dragging) {
                    dragging = false
                    listener?.onTrimEnd(selectionStartMs)
                }
                return true
            }

            else -> return true
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Posted because updateLayout changes the box's layout params, which should not happen
        // inside the current layout pass. Height changes do not affect the scale.
        if (w != oldw) post { updateLayout() }
    }

    override fun onDetachedFromWindow() {
        // Removes the pending fling step and recycles the tracker, so nothing runs after the view
        // leaves the window.
        stopFling()
        velocityTracker?.recycle()
        velocityTracker = null
        super.onDetachedFromWindow()
    }

    fun stopFling() {
        // Does nothing unless a fling is running. Otherwise it halts the scroller and drops the
        // posted fling step.
        if (!flinging) return
        flinging = false
        scroller.forceFinished(true)
        removeCallbacks(flingRunnable)
    }

    fun setDetecting(detecting: Boolean) {
        this.detecting = detecting
        // Dims the view to 45% alpha while detecting. onTouchEvent refuses touches in that state.
        alpha = if (detecting) 0.45f else 1f
        if (detecting) stopFling()
    }

    internal val pixelsPerMs: Float
        get() = if (width > 0) width / screenDurationMs.toFloat() else 0f

    private val screenDurationMs: Long
        get() = maxOf(45_000L, clipDurationMs * 3L / 2L)

    private val selectionDurationMs: Long
        get() = minOf(audioDurationMs, clipDurationMs).coerceAtLeast(0)

    private val maxStartMs: Long
        get() = (audioDurationMs - selectionDurationMs).coerceAtLeast(0)

    /**
     * Unlike updateLayout, this only shifts the waveform, because the box width and label stay the
     * same when only the start moves. An unchanged start returns early without notifying anything.
     * Otherwise the listener, cast to MusicMvCreateActivity, receives the new start, and its view
     * model seeks there if it is playing.
     */
    fun applySelectionStart(startMs: Long) {
        val sanitizedStart = startMs.coerceIn(0, maxStartMs)
        if (sanitizedStart == selectionStartMs) return
        selectionStartMs = sanitizedStart
        val waveformView = binding.waveformView
        waveformView.scrollOffsetPx = selectionStartMs * pixelsPerMs
        waveformView.selectionStartMs = selectionStartMs
        waveformView.selectionEndMs = selectionStartMs + selectionDurationMs
        listener?.let {
            val activity = it as MusicMvCreateActivity
            activity.appliedSelectionStartMs = selectionStartMs
            val viewModel = activity.viewModel
            if (viewModel.isPlaying()) {
                viewModel.seekTo(selectionStartMs)
            }
        }
    }

    companion object {
        const val ZERO_TAG = 0
    }
}
