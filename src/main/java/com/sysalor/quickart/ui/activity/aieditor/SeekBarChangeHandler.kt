/*
 * Seek bar listener shared by two owners, chosen by kind. For kind 0 it turns user drags on the
 * editor's progress bar into a render time. For any other kind it refreshes a
 * DurationControlSeekBarView's value text and relays each event to that view's own listener.
 */
package com.sysalor.quickart.ui.activity.aieditor

import android.view.KeyEvent
import android.widget.SeekBar
import com.obsavel.videoeditor.timelineview.widget.editor.DurationControlSeekBarView

/** 进度条监听：kind 0 为编辑页播放进度（只响应用户拖动）；其余为 DurationControlSeekBarView，更新数值并转发给其监听器 */
internal class SeekBarChangeHandler(private val target: KeyEvent.Callback, private val kind: Int) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (kind) {
            0 -> {
                // Programmatic changes, such as the reset to 0 after playback stops, return here
                // so they do not seek again.
                if (!fromUser) return
                val act = target as AIEditorActivity
                // Without a positive duration there is no range to map the bar onto.
                if (act.totalDurationMs <= 0) return
                // Progress is read as a percentage of the total duration: for example, 8000 ms at
                // progress 25 gives 8000 * 25 / 100 = 2000 ms. Multiplying before dividing keeps
                // sub-percent precision.
                val renderTime = (act.totalDurationMs * progress / 100L).toInt()
                act.mediaController?.setRenderTime(renderTime)
                act.binding.currentTimeText.text = act.formatTime(renderTime.toLong())
            }

            else -> {
                val v = target as DurationControlSeekBarView
                v.updateValueText()
                // Here the listener receives the wrapping view as its source, while the start and
                // stop callbacks pass the inner seekBar.
                v.seekBarChangeListener?.onProgressChanged(v, progress, fromUser)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        when (kind) {
            0 -> Unit
            else -> (target as DurationControlSeekBarView).seekBarChangeListener?.onStartTrackingTouch(seekBar)
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        when (kind) {
            0 -> Unit
            else -> (target as DurationControlSeekBarView).seekBarChangeListener?.onStopTrackingTouch(seekBar)
        }
    }
}
