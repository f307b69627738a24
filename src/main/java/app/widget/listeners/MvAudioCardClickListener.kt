/*
 * Handles clicks on the music-video audio card, and the constructor's action code picks the
 * behaviour: 0 toggles playback of the loaded clip, 1 starts picking a new track, and any other
 * value retries loading a material track that failed. Each branch works through the create
 * activity's view model, so the card's listener must be a MusicMvCreateActivity or the cast
 * throws. A null listener makes the click do nothing.
 */
package app.widget.listeners

import android.view.View
import analytics.AnalyticsLogger
import androidx.media3.common.C
import com.sysalor.quickart.ui.activity.musicmv.MusicMvCreateActivity
import com.sysalor.quickart.ui.activity.musicmv.MusicMvSimpleEvent
import com.sysalor.quickart.ui.activity.musicmv.MusicMvUtils
import com.sysalor.quickart.ui.activity.musicmv.MvAudioOrigin
import com.sysalor.quickart.ui.activity.musicmv.MvAudioState
import com.sysalor.quickart.ui.activity.musicmv.ToastMessage
import com.sysalor.quickart.ui.activity.musicmv.widget.MvAudioCardView
import kotlin.reflect.AppStatics
import mathutils.MathUtils

class MvAudioCardClickListener(private val cardView: MvAudioCardView, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val view = cardView
        when (action) {
            0 -> {
                val tag = MvAudioCardView.DEFAULT_TAG
                view.listener?.let { delegate ->
                    val vm = (delegate as MusicMvCreateActivity).viewModel
                    val state = vm.uiState.value
                    // Playback is toggled only for a non-random track whose duration is known and
                    // positive.
                    if (state.audioOrigin != MvAudioOrigin.RANDOM && state.audioState != MvAudioState.DURATION_ERROR && state.durationMs > 0L) {
                        val manager = vm.audioManager
                        if (!manager.released && manager.sourceUrl != null) {
                            // Pending progress updates are cancelled before either pausing or
                            // resuming.
                            manager.handler.removeCallbacks(manager.progressRunnable)
                            val p = manager.player
                            if (p.isPlaying) {
                                p.pause()
                            } else {
                                val currentPos = p.currentPosition
                                val start = manager.bufferStartMs
                                // Before resuming, a position outside the clip window rewinds to
                                // bufferStartMs. Example: start 5000, endMs 20000 and track
                                // duration 15000 give an effective end of 15000, so resuming at
                                // 15000 seeks back to 5000 first.
                                if (currentPos < start) {
                                    p.seekTo(start)
                                } else {
                                    val duration = p.duration
                                    val end = manager.endMs
                                    // Clamp the end to the real track length when it is known
                                    val effectiveEnd = if (duration != C.TIME_UNSET && duration > 0L) {
                                        MathUtils.atMost(end, duration)
                                    } else {
                                        end
                                    }
                                    if (currentPos >= effectiveEnd) {
                                        p.seekTo(start)
                                    }
                                }
                                manager.play()
                            }
                        }
                    }
                }
            }

            1 -> {
                val tag = MvAudioCardView.DEFAULT_TAG
                view.listener?.let { delegate ->
                    val vm = (delegate as MusicMvCreateActivity).viewModel
                    // Pausing comes before the two events, so the clip is already stopped when the
                    // pick-audio event is emitted.
                    AnalyticsLogger.logEvents(vm.getApplication<android.app.Application>(), "MV_选歌")
                    vm.audioManager.pause()
                    vm.emitEvent(ToastMessage(2131821098))
                    vm.emitEvent(MusicMvSimpleEvent.PICK_AUDIO)
                }
            }

            else -> {
                val tag = MvAudioCardView.DEFAULT_TAG
                view.listener?.let { delegate ->
                    val vm = (delegate as MusicMvCreateActivity).viewModel
                    val state = vm.uiState.value
                    // Only a material track that failed to download or to read its duration is
                    // reloaded; other origins and states ignore the click.
                    if (state.audioOrigin == MvAudioOrigin.MATERIAL) {
                        val audioState = state.audioState
                        if (audioState == MvAudioState.DOWNLOAD_FAILED || audioState == MvAudioState.DURATION_ERROR) {
                            // A null material yields an empty string through orEmpty, and the
                            // blank check then skips it.
                            val resolvedAudioUrl = vm.material?.let { AppStatics.musicMvSong(it) }.orEmpty()
                            if (!resolvedAudioUrl.isBlank()) {
                                // The title falls back to materialNameZh when materialName is
                                // blank.
                                vm.material?.let { material ->
                                    vm.loadAudio(MvAudioOrigin.MATERIAL, resolvedAudioUrl, material.materialName.ifBlank { material.materialNameZh }, MusicMvUtils.resolveCoverUrl(material))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
