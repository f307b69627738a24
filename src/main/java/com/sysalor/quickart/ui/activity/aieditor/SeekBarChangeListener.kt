/*
 * Implements SeekBar.OnSeekBarChangeListener once for several screens, choosing behaviour by kind
 * and casting target to that screen's type, so a mismatched kind and target fails with
 * ClassCastException on the first callback. Kinds 0 and 2 map a percentage bar onto the media
 * controller's render time. Kind 1 updates a time label while dragging and seeks the player when
 * the drag ends. Any other kind refreshes a DurationControlSeekBarView and forwards every callback
 * to that view's own listener.
 */
package com.sysalor.quickart.ui.activity.aieditor

import android.view.KeyEvent
import android.widget.SeekBar
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity
import com.sysalor.quickart.ui.activity.videoextend.VideoExtendActivity
import com.obsavel.videoeditor.timelineview.widget.editor.DurationControlSeekBarView

/** Seek bar listener shared by the editor screens and [DurationControlSeekBarView]; [kind] selects the handler. */
class SeekBarChangeListener(
    val target: KeyEvent.Callback,
    val kind: Int,
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (kind) {
            0 -> {
                // Only user drags move playback, so programmatic setProgress calls do not seek.
                if (fromUser) {
                    val activity = target as AIEditorActivity
                    // Guards against a zero duration. Example: totalDurationMs 60000 and progress
                    // 25 give 60000 * 25 / 100 = 15000; the multiply runs in Long before the
                    // divide, then the result is narrowed to Int.
                    if (activity.totalDurationMs > 0L) {
                        // progress is a percentage of the total duration
                        val renderTime = (activity.totalDurationMs * progress / 100L).toInt()
                        activity.mediaController?.setRenderTime(renderTime)
                        activity.binding.currentTimeText.text = activity.formatTime(renderTime.toLong())
                    }
                }
            }
            1 -> {
                if (fromUser) {
                    // Progress is used unscaled, in the same unit as the player's duration, and
                    // only the label changes here; the actual seek waits for onStopTrackingTouch.
                    val activity = target as NativeAiVideoResultActivity
                    activity.binding.timeLabel.text =
                        activity.formatTimePair(progress.toLong(), activity.binding.playerVideo.durationMs)
                }
            }
            2 -> {
                if (fromUser) {
                    val activity = target as VideoExtendActivity
                    if (activity.totalDurationMs > 0L) {
                        // progress is a percentage of the total duration
                        val renderTime = (activity.totalDurationMs * progress / 100L).toInt()
                        // Same mapping as kind 0, but it writes to tvCurrentTime.
                        activity.mediaController?.setRenderTime(renderTime)
                        activity.binding.tvCurrentTime.text = activity.formatTime(renderTime.toLong())
                    }
                }
            }
            else -> {
                // Refreshes the view's value text first, then forwards with the view itself as the
                // seek bar argument instead of the incoming seekBar.
                val view = target as DurationControlSeekBarView
                view.updateValueText()
                view.seekBarChangeListener?.onProgressChanged(view, progress, fromUser)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        when (kind) {
            0 -> { }
            // Marks a drag as in progress; onStopTrackingTouch clears it again.
            1 -> {
                (target as NativeAiVideoResultActivity).isSeekDragging = true
            }
            2 -> { }
            else -> (target as DurationControlSeekBarView).seekBarChangeListener?.onStartTrackingTouch(seekBar)
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        when (kind) {
            0 -> { }
            1 -> {
                val seekValue = seekBar!!.progress
                val nta = target as NativeAiVideoResultActivity
                nta.isSeekDragging = false
                // Seeks to the released position, then restores state from isVideoPlaying:
                // playback resumes if it was playing, otherwise the player stays paused at the new
                // position.
                nta.binding.playerVideo.seekTo(seekValue.toLong())
                if (nta.isVideoPlaying) nta.binding.playerVideo.play()
                else nta.binding.playerVideo.pause()
            }
            2 -> { }
            else -> (target as DurationControlSeekBarView).seekBarChangeListener?.onStopTrackingTouch(seekBar)
        }
    }
}
