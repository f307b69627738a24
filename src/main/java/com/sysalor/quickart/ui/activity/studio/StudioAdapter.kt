/*
 * Shows StudioItem rows in a two-column RecyclerView and keeps a selection set that survives list
 * updates. submitList diffs each new list against the current one by id. Binding first sizes the
 * row image, then resets the status views. It then applies the first matching state: plain text,
 * image result, audio, failed, or text result. Row clicks, long clicks and retry taps are sent to
 * the three constructor callbacks. Binding reads the list width through recyclerView, which is set
 * on attach and cleared on detach.
 */
package com.sysalor.quickart.ui.activity.studio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.toColorInt
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.quickart.R
import com.sysalor.quickart.databinding.RvItemStudioBinding
import kotlin.math.roundToInt

class StudioAdapter(
    val onClick: (StudioItem) -> Unit,
    val onLongClick: (StudioItem) -> Unit,
    val onRetry: (StudioItem) -> Unit,
) : RecyclerView.Adapter<StudioViewHolder>() {

    /**
     * Backing list read by getItemCount and onBindViewHolder. submitList replaces its contents and
     * sends the matching change notifications.
     */
    val items = mutableListOf<StudioItem>()
    var recyclerView: RecyclerView? = null
    /**
     * Ids of selected items. submitList removes ids missing from the new list, and while
     * isSelectionMode is true, binding shows the checked icon for these ids.
     */
    val selectedIds = mutableSetOf<Int>()
    var isSelectionMode = false

    companion object {
        val overlayLightColor = "#66000000".toColorInt()
        val overlayMediumColor = "#80000000".toColorInt()
        val overlayStrongColor = "#99000000".toColorInt()
        val overlayErrorColor = "#80000000".toColorInt()
    }

    /**
     * Items are matched by id and compared by equality. oldList is a copy taken before items is
     * cleared, because the diff callback reads from it.
     */
    fun submitList(list: List<StudioItem>) {
        val oldList = items.toList()
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldList.size
            override fun getNewListSize() = list.size
            override fun areItemsTheSame(old: Int, new: Int) =
                oldList[old].id == list[new].id

            override fun areContentsTheSame(old: Int, new: Int) =
                oldList[old] == list[new]
        })
        items.clear()
        items.addAll(list)
        // Removes selections whose item is gone, so a removed id cannot stay selected.
        selectedIds.retainAll(list.map { it.id }.toSet())
        // This runs after items holds the new list, so the notified positions point into the data
        // that the rebind will read.
        diff.dispatchUpdatesTo(this)
    }

    fun updateItemById(id: Int) {
        val pos = items.indexOfFirst { it.id == id }
        // An unknown id is ignored. A match rebinds only that row.
        if (pos >= 0) notifyItemChanged(pos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudioViewHolder {
        val binding = RvItemStudioBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return StudioViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: StudioViewHolder, position: Int) {
        val item = items[position]
        val adapter = holder.adapter
        val rv = adapter.recyclerView
        // The column width is the list's inner width minus a 12 dp margin, halved. For example, at
        // density 3 with width 1080 and no padding, the margin is 36, giving (1080 - 36) / 2 =
        // 522.
        val spanWidth = if (rv != null && rv.width > 0) {
            val screenMargin = (12 * rv.resources.displayMetrics.density).roundToInt()
            (rv.width - rv.paddingStart - rv.paddingEnd - screenMargin) / 2
        } else 0

        // If the list has no width yet, this falls back to the row's own width, which is 0 until
        // the row has been measured.
        val bindWidth = spanWidth.takeIf { it > 0 } ?: holder.binding.root.width

        if (bindWidth > 0) {
            holder.bindImage(item, bindWidth, holder.computeHeight(item, bindWidth))
        } else {
            val root = holder.binding.root
            // A row that is laid out and has no pending layout pass already has a current width to
            // use.
            if (root.isLaidOut && !root.isLayoutRequested) {
                holder.bindImage(item, root.width, holder.computeHeight(item, root.width))
            } else {
                // Otherwise binding waits for the next layout. The listener removes itself so it
                // runs once, and it binds only if the new width is positive.
                root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
                    ) {
                        root.removeOnLayoutChangeListener(this)
                        if (right - left > 0) {
                            holder.bindImage(item, right - left, holder.computeHeight(item, right - left))
                        }
                    }
                })
            }
        }

        // Rows are recycled, so every status view is reset on each bind. Without this, a previous
        // item's overlay, blur, alert or retry button would carry over into this row.
        val b = holder.binding
        // Reset all overlay and state views to defaults
        b.overlay.isGone = true
        b.overlay.setBackgroundColor(overlayLightColor)
        b.infoGroup.isGone = true
        b.lottie.isGone = true
        b.lottie.cancelAnimation()
        b.ivAlert.isGone = true
        b.tvStatus.text = ""
        b.tvError.isGone = true
        b.copyingGroup.isGone = true
        b.tvRetry.isGone = true
        holder.applyBlur(false)

        // The status branch below takes the first true case in order. A text item with failed set
        // gets the blurred text state, not the alert state, and the failed case runs only when the
        // text, image-result and audio checks are all false.
        val isImageResult = StudioDatabase.isImageResultType(item.status)
        val isTextResult = item.status == 4 || item.status == 5
        val isAudio = item.status == 7
        val isAiError = item.failed
        val isText = item.status == 0

        val selectionMode = adapter.isSelectionMode

        // The tag appears only outside selection mode, for text items that have showTag set and
        // are not failed.
        b.tagLayout.isVisible = !selectionMode && isText && item.showTag && !isAiError

        // Show checkbox in selection mode
        b.ivCheckbox.isGone = !selectionMode
        if (selectionMode) {
            b.ivCheckbox.setImageResource(
                if (item.id in adapter.selectedIds) R.drawable.ic_studio_checkbox_checked
                else R.drawable.ic_studio_checkbox_unchecked
            )
        }

        // Text type in non-selection mode
        b.tvTextContent.isVisible = !selectionMode && isText && item.text.isNotBlank() && !isAiError
        b.tvTextContent.text = item.text

        // Listeners are set again on every bind, so each closure captures the item currently bound
        // to this row.
        b.root.setOnClickListener { adapter.onClick(item) }
        b.tvRetry.setOnClickListener { adapter.onRetry(item) }
        b.root.setOnLongClickListener {
            adapter.onLongClick(item)
            true
        }

        when {
            isText -> {
                if (isAiError) {
                    b.overlay.setBackgroundColor(overlayLightColor)
                    b.overlay.isGone = false
                    b.infoGroup.isGone = false
                    b.tvStatus.setText(2131820836)
                    holder.applyBlur(true)
                }
            }
            isImageResult -> {
                b.overlay.isGone = false
                b.infoGroup.isGone = false
                b.lottie.isGone = false
                b.lottie.playAnimation()
                b.tvStatus.setText(2131820870)
            }
            isAudio -> {
                b.overlay.setBackgroundColor(overlayMediumColor)
                b.overlay.isGone = false
                b.infoGroup.isGone = false
                // Drop trailing full stops (Latin and CJK) from the message
                b.tvStatus.text = b.root.context.getString(R.string.moderation_rewrite_message).trimEnd('.', '。')
                b.tvError.isGone = false
                // The copying views stay hidden while in selection mode.
                b.copyingGroup.isGone = selectionMode
            }
            isAiError -> {
                b.overlay.setBackgroundColor(overlayErrorColor)
                b.overlay.isGone = false
                b.infoGroup.isGone = false
                b.ivAlert.isGone = false
                b.ivAlert.setImageResource(R.drawable.ic_studio_error_alert)
                b.tvStatus.setText(2131820836)
            }
            isTextResult -> {
                // Days since creation are whole days, truncated, so 6.9 days gives 6. At 7 or
                // more, 7 - elapsedDay is at most 0 and the item counts as over 7 days.
                val elapsedDay = ((System.currentTimeMillis() - item.createTime) / (24 * 60 * 60 * 1000)).toInt()
                val isOver7Days = (7 - elapsedDay) <= 0

                b.overlay.isGone = false
                b.infoGroup.isGone = false

                b.ivAlert.isGone = !isOver7Days
                if (isOver7Days) {
                    b.ivAlert.setImageResource(2131166109)
                }

                val context = b.root.context
                val errorMessage = item.errorMessage
                // The listed error codes take precedence over the countdown. In the other case,
                // remainingDays is recomputed the same way, so an item 3 days old gives 4. That
                // count goes into one of two formatted strings, chosen by whether errorMessage is
                // blank.
                b.tvStatus.text = when {
                    isAiError -> context.getString(2131820920)
                    item.errorCode == 1420 ||
                    item.errorCode == 1421 ->
                        context.getString(2131821073)
                    item.errorCode == 1408 ->
                        context.getString(2131821443)
                    else -> {
                        val diffTime = System.currentTimeMillis() - item.createTime
                        val remainingDays = 7 - (diffTime / (24 * 60 * 60 * 1000)).toInt()
                        when {
                            remainingDays <= 0 -> context.getString(2131821044)
                            errorMessage.isNotBlank() ->
                                context.getString(2131821146, remainingDays)
                            else -> context.getString(2131821147, remainingDays)
                        }
                    }
                }

                b.tvRetry.text = context.getString(
                    if (errorMessage.isNotBlank()) 2131820957
                    else 2131821462
                )

                // Retry is shown only while the item is within 7 days and selection mode is off.
                b.tvRetry.isGone = isOver7Days || selectionMode
            }
        }

        // This runs after the status branch, so any non-text item that is still pending is
        // blurred, whichever state was applied.
        if (item.status != 0 && StudioViewHolder.isAiPending(item)) {
            holder.applyBlur(true)
        }
    }

    /**
     * The reference is kept so binding can size rows from the list width. Detaching clears it so
     * the adapter no longer holds the view.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun getItemCount() = items.size
}
