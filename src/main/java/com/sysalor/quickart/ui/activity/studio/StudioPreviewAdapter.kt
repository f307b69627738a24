/*
 * Builds the pages of a horizontal preview pager in code, one page per studio work, and keeps
 * video playback in step with the page the user is on. Image works get a rounded ImageView that
 * Glide loads at a size worked out from the work's ratio. Video works get a player with an
 * overlaid bar (play, seek bar, time), a sound toggle and a model chip that hides itself again.
 * Binding wires these controls to per-holder flags and starts a 250 ms loop that copies player
 * progress into the bar. updatePlayback and detachHolders, reached through StudioMediaAdapter's
 * updateSelection and release, move playback to a new page and tear it down. StudioMediaAdapter
 * fills in the chip text from the work's config JSON and opens a details dialog on chip click.
 */
package com.sysalor.quickart.ui.activity.studio

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.sysalor.quickart.R
import com.sysalor.quickart.view.exo.SimpleExoPlayerView
import java.util.Locale
import org.json.JSONObject

/**
 * The text from chipModelName decides the video chip, and blank text keeps it hidden.
 * currentPosition picks the page whose player is told to start when bound, and updatePlayback
 * moves it.
 */
open class StudioPreviewAdapter(
    val context: Context,
    private val works: List<NativeStudioWork>,
    var currentPosition: Int,
    private val chipModelName: (NativeStudioWork) -> String,
    private val onChipClick: (NativeStudioWork) -> Unit,
    val onReport: (NativeStudioWork) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shared by videoOutlineProvider and the clipper background from wrapWithReportButton, so the
     * clip and the painted corners line up.
     */
    private val cornerRadius = dimenPx(R.dimen.dp_16).toFloat()
    /**
     * Caps the page height worked out in onBindViewHolder. Only image pages take that height,
     * because video wrappers are set to fill their parent.
     */
    private var maxVideoHeight = dimenPx(R.dimen.dp_308) + dimenPx(R.dimen.dp_282)
    /**
     * Every player made in onCreateViewHolder is added here and none is removed, so detachHolders
     * can release players that are no longer attached as well.
     */
    private val players = ArrayList<SimpleExoPlayerView>()
    /**
     * The outline reads the view's size each time it is asked, so the rounded clip follows later
     * size changes of the frame.
     */
    private val videoOutlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
        }
    }
    private val thumbCornerRadius = dimenPx(R.dimen.dp_8).toFloat()
    /**
     * Set on the clipper of video pages in place of videoOutlineProvider, giving them the smaller
     * corner.
     */
    private val thumbOutlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, thumbCornerRadius)
        }
    }
    /**
     * Used when a work's ratio is zero or negative. Ratios here are width over height, so height =
     * width / ratio.
     */
    private val defaultAspectRatio = 1.7540106951871657

    override fun getItemViewType(position: Int): Int {
        // Only isAiImageWork picks the image layout, and every other work is laid out as a video.
        return if (works[position].isAiImageWork) TYPE_IMAGE else TYPE_VIDEO
    }

    override fun getItemCount() = works.size

    /**
     * Both kinds of page pass through wrapWithReportButton, so every page has the same measureRoot
     * → wrapper → clipper nesting and a report button found by tag.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_IMAGE) {
            // Image work: plain ImageView wrapped in common layout
            val imageView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            val (measureRoot, wrapper) = wrapWithReportButton(imageView)
            return ImageMediaHolder(measureRoot, wrapper, imageView)
        }

        // Video work: full video player layout
        val player = SimpleExoPlayerView(context, null, 0, true)
        // Registered at creation, so detachHolders can release it later.
        players += player
        (player.parent as? ViewGroup)?.removeView(player)
        val (measureRoot, wrapper) = wrapWithReportButton(player)
        // The player's direct parent is the clipping frame created by wrapWithReportButton
        val clipper = player.parent as? FrameLayout
        if (clipper != null) {
            // Overrides the black background and large-radius outline that wrapWithReportButton
            // set on this same frame.
            clipper.background = GradientDrawable().apply {
                setColor("#0A0A0A".toColorInt())
                cornerRadius = thumbCornerRadius
            }
            clipper.outlineProvider = thumbOutlineProvider
            clipper.clipToOutline = true
        }
        val play = ImageView(context).apply {
            setImageResource(R.drawable.ic_play_player_28dp)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        val seekBar = AppCompatSeekBar(context).apply {
            progressDrawable = ContextCompat.getDrawable(context, R.drawable.seek_progress)
            thumb = ContextCompat.getDrawable(context, R.drawable.seek_thumb)
            setPadding(dimenPx(R.dimen.dp_12), 0, dimenPx(R.dimen.dp_12), 0)
            thumbOffset = dimenPx(R.dimen.dp_4)
            splitTrack = false
            // Stays 0 until the update loop sees a positive duration.
            max = 0
            // Returning false consumes nothing, so the seek bar still handles its own touches and
            // reports them to SeekBarListener.
            setOnTouchListener { _, _ -> false }
        }
        val time = TextView(context).apply {
            text = formatProgress(0L, 0L)
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.sp_11))
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            includeFontPadding = false
        }
        // Starts disabled and dimmed. updateControls enables it only after the audio-track
        // callback reports audio.
        val sound = ImageView(context).apply {
            setImageResource(R.drawable.ic_sound_mute_28dp)
            scaleType = ImageView.ScaleType.FIT_CENTER
            alpha = 0.4f
            isEnabled = false
        }
        val bottomBar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            background = ContextCompat.getDrawable(context, R.drawable.f6f6f6_20_topradius)
            setPadding(
                dimenPx(R.dimen.dp_9),
                0,
                dimenPx(R.dimen.dp_9),
                dimenPx(R.dimen.dp_12),
            )
            addView(play, LinearLayout.LayoutParams(dimenPx(R.dimen.dp_16), dimenPx(R.dimen.dp_16)))
            addView(
                seekBar,
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    marginStart = dimenPx(R.dimen.dp_6)
                    marginEnd = dimenPx(R.dimen.dp_6)
                },
            )
            addView(time, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        clipper?.addView(
            bottomBar,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dimenPx(R.dimen.dp_64), Gravity.BOTTOM),
        )
        // Goes on the wrapper rather than the clipper, so it is not clipped. The end margin places
        // it left of the report button: the button's 4 dp margin, its 28 dp width, then a 6 dp
        // gap.
        wrapper.addView(
            sound,
            FrameLayout.LayoutParams(dimenPx(R.dimen.dp_28), dimenPx(R.dimen.dp_28), Gravity.END or Gravity.TOP).apply {
                marginEnd = dimenPx(R.dimen.dp_4) + dimenPx(R.dimen.dp_28) + dimenPx(R.dimen.dp_6)
                topMargin = dimenPx(R.dimen.dp_4)
            },
        )
        val chipModelText = TextView(context).apply {
            text = context.getString(R.string.studio_native_ai_text_to_video_result_model)
            setTextColor("#99ECECEC".toColorInt())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.sp_10))
            includeFontPadding = false
        }
        val chipTitleText = TextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.sp_12))
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
        }
        val chipArrow = ImageView(context).apply {
            setImageResource(R.drawable.ic_next_20dp_white)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        // A vertical stack of the model line over a title row with an arrow. It stays gone until
        // startChipAnimation shows it.
        val chip = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            background = GradientDrawable().apply {
                setColor("#B3252529".toColorInt())
                this.cornerRadius = dimenPx(R.dimen.dp_6).toFloat()
            }
            setPadding(
                dimenPx(R.dimen.dp_6),
                dimenPx(R.dimen.dp_10),
                dimenPx(R.dimen.dp_6),
                dimenPx(R.dimen.dp_10),
            )
            minimumHeight = dimenPx(R.dimen.dp_28)
            addView(chipModelText, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(
                LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    addView(chipTitleText, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                    addView(chipArrow, LinearLayout.LayoutParams(dimenPx(R.dimen.dp_12), dimenPx(R.dimen.dp_6)).apply {
                        marginStart = dimenPx(R.dimen.dp_10)
                    })
                },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT),
            )
            visibility = View.GONE // hidden by default
        }
        wrapper.addView(
            chip,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.START,
            ).apply {
                marginStart = dimenPx(R.dimen.dp_4)
                topMargin = dimenPx(R.dimen.dp_4)
            },
        )
        // The holder keeps direct references so that binding never has to search the view tree,
        // except for the report button.
        return VideoMediaHolder(measureRoot, wrapper, player, play, seekBar, time, sound, chip, chipTitleText)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val work = works[position]
        // isBlank counts whitespace-only paths too, so those fall back to displayPath.
        val imagePath = work.path.ifBlank { work.displayPath }
        val ratio = if (work.ratio > 0) work.ratio else defaultAspectRatio
        // The 44 dp taken off matches measureRoot's two 22 dp side paddings.
        val maxWidth = context.resources.displayMetrics.widthPixels - dimenPx(R.dimen.dp_44)

        var videoWidth = maxWidth
        // Fits the width first, then the height. For example, with maxWidth 1000 px, ratio 2.0
        // gives 1000×500. Ratio 0.5 gives height 2000, which is over an 800 px cap, so the page
        // becomes 400×800 and keeps its ratio.
        var videoHeight = (videoWidth / ratio).toInt()
        if (videoHeight > maxVideoHeight) {
            videoHeight = maxVideoHeight
            videoWidth = (videoHeight * ratio).toInt()
        }

        val mediaHolder = holder as? MediaPageHolder
        if (mediaHolder != null) {
            val wrapper = mediaHolder.wrapper
            if (wrapper != null) {
                // The cast holds because wrapWithReportButton always adds the wrapper to a
                // FrameLayout.
                val frameParams = wrapper.layoutParams as FrameLayout.LayoutParams
                // Video pages fill measureRoot and leave fitting to the player (videoFitCenter).
                // Image pages take the computed size, centred.
                if (holder is VideoMediaHolder) {
                    frameParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    frameParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    frameParams.width = videoWidth
                    frameParams.height = videoHeight
                }
                frameParams.gravity = Gravity.CENTER
                wrapper.layoutParams = frameParams
            }
        }

        // Report button on all holders
        val reportBtn = holder.itemView.findViewWithTag<ImageView>(TAG_REPORT)
        // Re-set on every bind so that the lambda reports the work now at this position, not one
        // bound earlier.
        reportBtn?.setOnClickListener {
            onReport(work)
        }

        if (holder is ImageMediaHolder) {
            // override makes Glide decode at the page size, and RoundedCorners matches the clip
            // radius in pixels.
            Glide.with(context)
                .load(imagePath)
                .placeholder(R.drawable.aiart_studio_placeholder)
                .error(R.drawable.aiart_studio_fail)
                .override(videoWidth, videoHeight)
                .transform(CenterCrop(), RoundedCorners(dimenPx(R.dimen.dp_16)))
                .into(holder.image)
        } else if (holder is VideoMediaHolder) {
            val player = holder.player
            // Holders are reused across positions, so the player is resumed and the seek and
            // restart flags are reset before anything else.
            player.resume()
            holder.restartPending = false
            holder.seeking = false

            player.setBackgroundColor("#FF0A0A0A".toColorInt())
            player.videoFitCenter = true
            player.suppressCoverToggle = true
            holder.overlayPlayBtn.setImageResource(R.drawable.ic_play_player_28dp)

            val chipText = chipModelName(work)
            val hasChip = chipText.isNotBlank()

            // Hides the chip again some time after it was shown
            val fadeInRunnable = holder.chipFadeIn ?: Runnable {
                holder.chip.animate().alpha(0f).withEndAction { holder.chip.visibility = View.GONE }
            }.also { holder.chipFadeIn = it }

            if (hasChip) {
                holder.chipModelText.text = chipText
                // Takes off the page paddings, the report and sound buttons with their margins,
                // the chip paddings, the arrow gap and the arrow width. The 64 dp floor keeps some
                // text width on narrow screens.
                val chipMaxWidth = context.resources.displayMetrics.widthPixels -
                    dimenPx(R.dimen.dp_44) -
                    dimenPx(R.dimen.dp_4) - dimenPx(R.dimen.dp_22) -
                    dimenPx(R.dimen.dp_28) -
                    dimenPx(R.dimen.dp_6) - dimenPx(R.dimen.dp_28) -
                    dimenPx(R.dimen.dp_4) -
                    dimenPx(R.dimen.dp_6) - dimenPx(R.dimen.dp_6) -
                    dimenPx(R.dimen.dp_10) -
                    dimenPx(R.dimen.dp_12)
                val chipTextMaxWidth = chipMaxWidth.coerceAtLeast(dimenPx(R.dimen.dp_64))
                holder.chipModelText.maxWidth = chipTextMaxWidth
                val chipClick = View.OnClickListener {
                    // A tap shows the chip again and restarts its hide timer before calling
                    // onChipClick.
                    startChipAnimation(holder, fadeInRunnable, hasChip)
                    this@StudioPreviewAdapter.onChipClick(work)
                }
                holder.chip.setOnClickListener(chipClick)
                startChipAnimation(holder, fadeInRunnable, true)
            } else {
                // No chip text, so any pending hide is cancelled and the chip is hidden and not
                // clickable.
                holder.chip.removeCallbacks(fadeInRunnable)
                holder.chip.setOnClickListener(null)
                holder.chip.visibility = View.GONE
            }

            val listener = StudioPlayerControlListener(holder, fadeInRunnable, hasChip)
            player.videoStateListener = listener
            // One listener serves both the player surface and the overlay play button.
            val clickListener = PlayToggleListener(holder, fadeInRunnable, hasChip)
            player.setOnClickListener(clickListener)
            holder.overlayPlayBtn.setOnClickListener(clickListener)

            // Cleared so that a reused holder does not show the previous work's progress before
            // the loop runs.
            holder.seekBar.max = 0
            holder.seekBar.progress = 0
            holder.tvTime.text = formatProgress(0L, 0L)
            holder.seekBar.setOnSeekBarChangeListener(
                SeekBarListener(holder, this, hasChip, fadeInRunnable),
            )

            holder.muted = false
            holder.hasAudio = false
            // muted false means unmuted here: the sound listener sets volume 0 when muted is
            // true.
            player.playbackVolume = 1f
            // hasAudio is false at this point, so the sound button is drawn disabled and dimmed
            // with the mute icon.
            updateControls(holder)
            // The sound button is enabled, and shows the unmuted icon, only once the listener has
            // set hasAudio to true.
            player.audioTrackListener = { holder.hasAudio = it; updateControls(holder) }
            // Flips muted and sets the volume to match: 0 when muted, 1 otherwise.
            val soundListener = View.OnClickListener {
                holder.muted = !holder.muted
                holder.player.playbackVolume = if (holder.muted) 0f else 1f
                updateControls(holder)
            }
            holder.soundBtn.setOnClickListener(soundListener)
            // The update loop runs only while this is true. onViewRecycled and detachHolders set
            // it false, and the loop then stops at its next run without reposting.
            holder.finished = true
            // Kept in chipFadeOut, like chipFadeIn, so a single instance can be removed and
            // reposted.
            val updateAction = holder.chipFadeOut ?: Runnable {
                // Sync seek bar and time text with the player while the holder is bound
                if (holder.finished) {
                    val duration = holder.player.durationMs
                    val current = holder.player.currentPositionMs
                    // Progress is left alone while the user drags, and is skipped when the
                    // duration is not yet known. toInt would wrap for durations above
                    // Int.MAX_VALUE milliseconds.
                    if (!holder.seeking && duration > 0) {
                        holder.seekBar.max = duration.toInt()
                        holder.seekBar.progress = current.toInt()
                    }
                    holder.tvTime.text = formatProgress(current, duration)
                    // Runs again every 250 ms for as long as the holder stays bound.
                    holder.chipFadeOut?.let { holder.seekBar.postDelayed(it, 250L) }
                }
            }.also { holder.chipFadeOut = it }
            // Removed before posting, so rebinding the same holder does not start a second loop.
            holder.seekBar.removeCallbacks(updateAction)
            holder.seekBar.post(updateAction)
            // The second argument is true only for the page at currentPosition.
            player.setupVideo(imagePath, position == currentPosition, false)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>,
    ) {
        // Image holders, and calls with no payloads, always get a full bind.
        if (payloads.isEmpty() || holder !is VideoMediaHolder) {
            onBindViewHolder(holder, position)
            return
        }
        // Partial bind: update chip model text in-place without re-binding video
        if (payloads.contains(PAYLOAD_CHIP)) {
            val work = works[position]
            val chipText = chipModelName(work)
            if (holder.chip.visibility == View.VISIBLE) {
                // Chip already visible — just update the text
                holder.chipModelText.text = chipText
            } else if (chipText.isNotBlank()) {
                // Chip was hidden — do a full rebind to set up click listener + fade
                onBindViewHolder(holder, position)
            }
            // If text is blank, nothing to show — skip
        }
    }

    /**
     * Stops the progress loop, the pending chip hide and any fade, then releases the player. The
     * next bind calls resume() on it.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is VideoMediaHolder) {
            holder.finished = false
            holder.chipFadeIn?.let { holder.chip.removeCallbacks(it) }
            holder.chipFadeOut?.let { holder.seekBar.removeCallbacks(it) }
            holder.chip.animate().cancel()
            holder.player.release()
        }
        super.onViewRecycled(holder)
    }

    /**
     * Does the same cleanup as onViewRecycled for attached video pages, then releases every player
     * in players, including those of holders not attached right now.
     */
    fun detachHolders(rv: RecyclerView) {
        for (i in 0 until rv.childCount) {
            val holder = rv.getChildViewHolder(rv.getChildAt(i))
            if (holder is VideoMediaHolder) {
                holder.finished = false
                holder.chipFadeIn?.let { holder.chip.removeCallbacks(it) }
                holder.chipFadeOut?.let { holder.seekBar.removeCallbacks(it) }
                holder.chip.animate().cancel()
            }
        }
        players.forEach(SimpleExoPlayerView::release)
    }

    /**
     * Affects only attached children. Holders waiting for layout report NO_POSITION, which never
     * equals a real position, so they are paused.
     */
    fun updatePlayback(rv: RecyclerView, position: Int) {
        currentPosition = position
        for (i in 0 until rv.childCount) {
            val holder = rv.getChildViewHolder(rv.getChildAt(i))
            if (holder !is VideoMediaHolder) continue
            val adapterPosition = holder.bindingAdapterPosition
            val player = holder.player
            // The chosen page is always unmuted on selection, whatever the user set before.
            if (adapterPosition == position) {
                holder.muted = false
                player.playbackVolume = 1f
                updateControls(holder)
                player.play()
            } else {
                player.pause()
            }
        }
    }

    private fun dimenPx(resId: Int): Int {
        // getDimensionPixelSize rounds to whole pixels, and a nonzero size gives at least 1 px.
        return context.resources.getDimensionPixelSize(resId)
    }

    /**
     * Wraps any view with a sized FrameLayout + a report button overlay.
     *
     * Returns (measureRoot, wrapper, reportBtn) where:
     * - measureRoot: full-width container for RecyclerView to measure
     * - wrapper: fixed-size frame holding the clipped view and the report button
     * - reportBtn: report button for click handling
     */
    private fun wrapWithReportButton(child: View): Triple<FrameLayout, FrameLayout, ImageView> {
        // The root fills the RecyclerView. Its 22 dp side padding is the same margin that
        // onBindViewHolder takes off as 44 dp.
        val measureRoot = FrameLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
            )
            setPadding(dimenPx(R.dimen.dp_22), 0, dimenPx(R.dimen.dp_22), 0)
        }
        // Starts at the 312 dp size set below, and onBindViewHolder then replaces that size on
        // every bind.
        val wrapper = FrameLayout(context)
        // Black rounded frame that clips its child to the large radius. Video pages restyle it in
        // onCreateViewHolder.
        val clipper = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                setColor("#FF000000".toColorInt())
                this.cornerRadius = this@StudioPreviewAdapter.cornerRadius
            }
            outlineProvider = videoOutlineProvider
            clipToOutline = true
            addView(
                child, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                ),
            )
        }
        wrapper.addView(
            clipper, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            ),
        )
        val reportBtn = ImageView(context).apply {
            setImageResource(R.drawable.aiart_studio_report_21dp)
            scaleType = ImageView.ScaleType.FIT_CENTER
            // onBindViewHolder finds the button again through this tag to attach the report click.
            this.tag = TAG_REPORT
        }
        wrapper.addView(
            reportBtn, FrameLayout.LayoutParams(
                dimenPx(R.dimen.dp_28), dimenPx(R.dimen.dp_28),
                Gravity.END or Gravity.TOP,
            ).apply {
                topMargin = dimenPx(R.dimen.dp_4)
                marginEnd = dimenPx(R.dimen.dp_4)
            },
        )
        // Centred in measureRoot.
        measureRoot.addView(
            wrapper, FrameLayout.LayoutParams(
                dimenPx(R.dimen.dp_312), dimenPx(R.dimen.dp_312),
                Gravity.CENTER,
            ),
        )
        // Callers destructure only the first two values.
        return Triple(measureRoot, wrapper, reportBtn)
    }

    companion object {
        private const val TAG_REPORT = "studio_preview_report_btn"
        private const val TYPE_IMAGE = 0
        private const val TYPE_VIDEO = 1
        private const val PAYLOAD_CHIP = "chip_text"

        /**
         * Negatives clamp to 0, and milliseconds are truncated to whole seconds. Minutes do not
         * wrap into hours, so 3_725_000 ms gives 3725 s, shown as "62:05".
         */
        private fun formatTime(timeMs: Long): String {
            val totalSecond = timeMs.coerceAtLeast(0L) / 1_000L
            return String.format(Locale.US, "%02d:%02d", totalSecond / 60L, totalSecond % 60L)
        }

        /**
         * For example, (65_000, 3_725_000) gives "01:05 / 62:05", and (0, 0) gives "00:00 /
         * 00:00".
         */
        internal fun formatProgress(position: Long, duration: Long): String {
            return formatTime(position) + " / " + formatTime(duration)
        }

        @JvmStatic
        @JvmName("startChipAnimation")
        internal fun startChipAnimation(holder: VideoMediaHolder, runnable: Runnable, enabled: Boolean) {
            // With enabled false nothing happens at all, not even a hide.
            if (!enabled) return
            // Cancels a running fade first, so its end action cannot set the chip gone right after
            // it is shown.
            holder.chip.animate().cancel()
            holder.chip.alpha = 1f
            holder.chip.visibility = View.VISIBLE
            holder.chip.removeCallbacks(runnable)
            // The hide is posted only while playing, so a paused page keeps the chip visible until
            // a later call.
            if (holder.playing) {
                holder.chip.postDelayed(runnable, 3000)
            }
        }

        internal fun updateControls(holder: VideoMediaHolder) {
            // The button is usable only when the track has audio. The unmuted icon needs audio
            // present and muted false.
            holder.soundBtn.isEnabled = holder.hasAudio
            holder.soundBtn.alpha = if (holder.hasAudio) 1f else 0.4f
            holder.soundBtn.setImageResource(
                if (holder.hasAudio && !holder.muted) R.drawable.ic_sound_28dp else R.drawable.ic_sound_mute_28dp,
            )
        }
    }
}

/**
 * The preview dialog's media pager: [StudioPreviewAdapter] with the chip showing the work's model,
 * [onSelected] told of the page the user settles on.
 */
class StudioMediaAdapter(
    context: Context,
    works: List<NativeStudioWork>,
    currentPosition: Int,
    onReport: (NativeStudioWork) -> Unit,
    private val onSelected: (Int) -> Unit,
) : StudioPreviewAdapter(context, works, currentPosition, ::modelName, { work ->
    // The model chip opens the work's details; its regenerate takes the work to the AI video tab
    // (a video extension to its extension page).
    NativeGenerationDetailsDialog(context, work, null).show()
}, onReport) {

    /** The page at [position] becomes current: it plays, the others pause. */
    fun updateSelection(rv: RecyclerView, position: Int) {
        // onSelected is told first, then playback moves to the page.
        onSelected(position)
        updatePlayback(rv, position)
    }

    /** Releases the players of the pager's pages. */
    fun release(rv: RecyclerView) = detachHolders(rv)

    // Shared by the constructor call, which passes ::modelName as the chip text source.
    companion object {
        /** Model name of a work: "model" of the request's aiModelJson, else its AI type. */
        fun modelName(work: NativeStudioWork): String = runCatching {
            // configJson is parsed, and its aiModelJson string is parsed again as JSON. A missing
            // key yields "", whose parse throws, and any failure or blank model falls back to
            // aiType.
            JSONObject(JSONObject(work.configJson).optString("aiModelJson")).optString("model")
        }.getOrNull()?.takeIf { it.isNotBlank() } ?: work.aiType
    }
}
