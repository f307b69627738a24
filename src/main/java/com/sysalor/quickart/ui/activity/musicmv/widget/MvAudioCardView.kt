/*
 * Shows one picked audio track as a card: it inflates its layout, resolves each child view by ID
 * into a StudioItem binding, and then shows or hides those children according to the current
 * AudioCardState. setState is the main entry point. It records the state, switches visibilities
 * and bottom padding, and refreshes the title through updateLabel, which setTitle also calls.
 * Cover art loads through Glide with a rounded placeholder, the embedded MvAudioTrimView is
 * exposed as trimView, and formatTime turns millisecond values into m:ss labels.
 */
package com.sysalor.quickart.ui.activity.musicmv.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import binding.StudioItem
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.sysalor.quickart.R
import java.util.Locale
import app.widget.listeners.AudioCardState
import app.widget.listeners.AudioCardStateType
import app.widget.listeners.MvAudioCardClickListener
import app.widget.listeners.MvAudioCardListener
import views.ViewLookup

/**
 * Starts in the Ready state with an empty title. The init block must finish building binding
 * before its closing setState call, because setState and the trimView getter both read the
 * lateinit binding.
 */
class MvAudioCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: StudioItem
    /**
     * Only setState writes this. updateLabel and setState read it to pick the label and which
     * children are visible.
     */
    private var state: AudioCardState = AudioCardStateType.Ready
    /**
     * Kept apart from the TextView so the real title can come back when the card leaves Idle,
     * where a fixed string is shown instead.
     */
    private var title: String = ""

    var listener: MvAudioCardListener? = null

    val trimView: MvAudioTrimView
        get() = binding.trimView

    /**
     * The Nothing return type lets this sit on the right of ?:, so each lookup below yields a
     * non-null view or throws with the resource name of the missing ID.
     */
    private fun missingView(id: Int): Nothing =
        throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    init {
        // Inflating with this card as root attaches the layout's views directly under it, so the
        // recursive lookups below search the card's own subtree.
        LayoutInflater.from(context).inflate(R.layout.studio_item, this)

        val ivCover = ViewLookup.findViewByIdRecursive(this, R.id.iv_cover) as ImageView?
            ?: missingView(R.id.iv_cover)
        val ivDurationErrorBg = ViewLookup.findViewByIdRecursive(this, R.id.iv_duration_error_bg) as ImageView?
            ?: missingView(R.id.iv_duration_error_bg)
        val ivPlayPause = ViewLookup.findViewByIdRecursive(this, R.id.iv_play_pause) as ImageView?
            ?: missingView(R.id.iv_play_pause)
        ViewLookup.findViewByIdRecursive(this, R.id.iv_wave_background) as ImageView?
            ?: missingView(R.id.iv_wave_background)
        val pbWaveLoading = ViewLookup.findViewByIdRecursive(this, R.id.pb_wave_loading) as ProgressBar?
            ?: missingView(R.id.pb_wave_loading)
        ViewLookup.findViewByIdRecursive(this, R.id.space_bottom) as Space?
            ?: missingView(R.id.space_bottom)
        val trimView = ViewLookup.findViewByIdRecursive(this, R.id.trim_view) as MvAudioTrimView?
            ?: missingView(R.id.trim_view)
        val tvDurationError = ViewLookup.findViewByIdRecursive(this, R.id.tv_duration_error) as TextView?
            ?: missingView(R.id.tv_duration_error)
        val tvTitle = ViewLookup.findViewByIdRecursive(this, R.id.tv_title) as TextView?
            ?: missingView(R.id.tv_title)
        val tvRetry = ViewLookup.findViewByIdRecursive(this, R.id.tv_retry) as TextView?
            ?: missingView(R.id.tv_retry)
        val tvStartTime = ViewLookup.findViewByIdRecursive(this, R.id.tv_start_time) as TextView?
            ?: missingView(R.id.tv_start_time)
        val tvTotalTime = ViewLookup.findViewByIdRecursive(this, R.id.tv_total_time) as TextView?
            ?: missingView(R.id.tv_total_time)
        val vDivider = ViewLookup.findViewByIdRecursive<View>(this, R.id.v_divider)
            ?: missingView(R.id.v_divider)

        binding = StudioItem(
            this,
            ivCover,
            ivDurationErrorBg,
            ivPlayPause,
            pbWaveLoading,
            trimView,
            tvDurationError,
            tvTitle,
            tvRetry,
            tvStartTime,
            tvTotalTime,
            vDivider
        )

        // This initial padding matches what setState gives any non-Idle state: x12 at start and
        // end, and x30 at the bottom.
        setBackgroundResource(R.drawable.studio_item_bg)
        resources.getDimensionPixelSize(R.dimen.x12).let {
            setPaddingRelative(it, 0, it, resources.getDimensionPixelSize(R.dimen.x30))
        }
        // Each clickable child gets its own MvAudioCardClickListener carrying this card and a
        // distinct index: 0 for play/pause, 1 for the cover and 2 for retry.
        ivPlayPause.setOnClickListener(MvAudioCardClickListener(this, 0))
        ivCover.setOnClickListener(MvAudioCardClickListener(this, 1))
        tvRetry.setOnClickListener(MvAudioCardClickListener(this, 2))
        // Enables the marquee on the title
        tvTitle.isSelected = true
        // Applies the default Ready state so that visibilities and the label agree before any
        // caller sets a state.
        setState(state)
    }

    fun setTitle(title: String) {
        this.title = title
        updateLabel()
    }

    fun updateLabel() {
        // In Idle the stored title is hidden behind a fixed string but kept, so a later non-Idle
        // setState shows it again.
        binding.tvTitle.text = if (state == AudioCardStateType.Idle) context.getString(R.string.mv_audio_card_idle_label) else title
    }

    fun setCover(coverUrl: String?) {
        val radius = resources.getDimensionPixelSize(R.dimen.mv_audio_card_item_image_radius)
        // The placeholder gets the same crop and corner radius as the real cover, so both look
        // alike.
        val placeholder: RequestBuilder<Drawable> = Glide.with(this)
            .load(R.drawable.mv_audio_placeholder_image)
            .transform(CenterCrop(), RoundedCorners(radius))
        // A null, empty or whitespace-only URL shows only the placeholder.
        if (coverUrl.isNullOrBlank()) {
            placeholder.into(binding.ivCover)
        } else {
            // The placeholder serves as the thumbnail while the URL loads. A clone of it, a
            // separate builder, is shown if the load fails.
            Glide.with(this)
                .load(coverUrl)
                .thumbnail(placeholder)
                .error(placeholder.clone())
                .transform(CenterCrop(), RoundedCorners(radius))
                .into(binding.ivCover)
        }
    }

    fun setPlaying(playing: Boolean) {
        binding.ivPlayPause.setImageResource(if (playing) R.drawable.studio_item_pause else R.drawable.studio_item_play)
    }

    /**
     * Loading, Ready and Failed count as having audio and show play/pause, the trim view and both
     * time labels. Failed also shows retry. DurationError shows only its error text and the
     * divider. Idle hides all of these, the divider included.
     */
    fun setState(state: AudioCardState) {
        this.state = state
        val detecting = state == AudioCardStateType.Loading
        val hasAudio = detecting || state == AudioCardStateType.Ready || state == AudioCardStateType.Failed
        binding.vDivider.visibility = if (state != AudioCardStateType.Idle) View.VISIBLE else View.GONE
        binding.ivPlayPause.visibility = if (hasAudio) View.VISIBLE else View.GONE
        trimView.visibility = if (hasAudio) View.VISIBLE else View.GONE
        binding.tvStartTime.visibility = if (hasAudio) View.VISIBLE else View.GONE
        binding.tvTotalTime.visibility = if (hasAudio) View.VISIBLE else View.GONE
        binding.tvRetry.visibility = if (state == AudioCardStateType.Failed) View.VISIBLE else View.GONE
        binding.tvDurationError.visibility = if (state == AudioCardStateType.DurationError) View.VISIBLE else View.GONE
        // Loading dims the trim view and blocks its touches while the wave progress bar is shown.
        trimView.setDetecting(detecting)
        binding.pbWaveLoading.visibility = if (detecting) View.VISIBLE else View.GONE
        // Bottom padding is 0 in Idle and x30 otherwise. It is reset only when it differs, and
        // start, end and top stay as they are.
        val extraBottomPadding = if (state == AudioCardStateType.Idle) 0 else resources.getDimensionPixelSize(R.dimen.x30)
        if (paddingBottom != extraBottomPadding) {
            setPaddingRelative(paddingStart, paddingTop, paddingEnd, extraBottomPadding)
        }
        updateLabel()
    }

    companion object {
        const val DEFAULT_TAG: Int = 0

        /**
         * Negative input counts as 0. A total duration rounds up to whole seconds and a position
         * rounds down: 61001 ms gives 1:02 as a total (62000 / 1000 = 62) and 1:01 as a position,
         * while 61000 gives 1:01 either way. Locale.US keeps the digits ASCII.
         */
        fun formatTime(ms: Long, isTotalDuration: Boolean): String {
            var time = ms.coerceAtLeast(0)
            if (isTotalDuration) {
                time += 999
            }
            time /= 1000
            return String.format(Locale.US, "%d:%02d", time / 60, time % 60)
        }
    }
}
