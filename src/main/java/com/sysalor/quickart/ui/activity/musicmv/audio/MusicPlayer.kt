/*
 * Plays one song through ExoPlayer within a start-to-end range and publishes playing state and
 * position as StateFlows. setRange sets the range, setSource loads a path or URL and seeks to its
 * start, and play, pause, stop and refreshProgress drive playback while posting or removing
 * repeating tasks on a main-thread Handler. PlaybackStateListener, added in init, keeps the flows
 * current and calls rewindToStart when the media ends. setRange must come before setSource for a
 * new range to apply to a new song.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.tasks.TaskRunnable

internal class MusicPlayer(
    context: Context,
) {
    val handler = Handler(Looper.getMainLooper())
    /**
     * The true flag has ExoPlayer handle audio focus. With repeat off, reaching the end of the
     * media raises STATE_ENDED, which the listener answers by rewinding to the range start.
     */
    val player = ExoPlayer.Builder(context.applicationContext).build().also { exo ->
        exo.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .build(),
            true,
        )
        exo.repeatMode = Player.REPEAT_MODE_OFF
    }

    var sourceUrl: String? = null
    var bufferStartMs = 0L
    var clipDurationMs = 15_000L
    var endMs = 15_000L
    var looping = true

    val playingFlow = MutableStateFlow(false)
    val playingState: StateFlow<Boolean> = playingFlow.asStateFlow()

    val positionFlow = MutableStateFlow(0L)
    val positionState: StateFlow<Long> = positionFlow.asStateFlow()

    var released = false

    // Polls the position while playing and rewinds at the range end, like periodicRunnable.
    val progressRunnable = TaskRunnable(this, 18)
    var playStartMs = 0L

    val periodicRunnable = TaskRunnable(this, 18)

    init {
        player.addListener(PlaybackStateListener(this))
    }

    /** Hands the player a new song (local path or URL); it plays from the range start. */
    fun setSource(path: String) {
        if (released) return
        sourceUrl = path
        player.setMediaItem(MediaItem.fromUri(path.toUri()))
        player.prepare()
        player.seekTo(bufferStartMs)
        positionFlow.value = bufferStartMs
    }

    fun play() {
        playStartMs = SystemClock.elapsedRealtime()
        // ExoPlayer is idle after stop() or an error and must be prepared again before it plays.
        if (player.playbackState == Player.STATE_IDLE) {
            player.prepare()
        }
        player.play()
    }

    fun pause() {
        handler.removeCallbacks(progressRunnable)
        if (!released && player.isPlaying) {
            player.pause()
        }
    }

    fun stop() {
        // Tasks are removed before the released check, so they are cancelled even on a released
        // player.
        handler.removeCallbacks(progressRunnable)
        handler.removeCallbacks(periodicRunnable)
        if (released) return
        sourceUrl = null
        player.stop()
        player.clearMediaItems()
        playingFlow.value = false
        positionFlow.value = 0L
    }

    fun refreshProgress() {
        handler.removeCallbacks(progressRunnable)
        if (released || sourceUrl == null) return
        // With looping off this only returns to the range start. Otherwise progressRunnable is
        // posted after 250 ms.
        if (!looping) {
            player.seekTo(bufferStartMs)
            positionFlow.value = bufferStartMs
            return
        }
        handler.postDelayed(progressRunnable, 250L)
    }

    fun setRange(rangeStartMs: Long, rangeEndMs: Long) {
        // (-100, 50) gives start 0 and end 50, and (5000, 3000) gives start and end 5000, so the
        // end never falls before the start.
        bufferStartMs = rangeStartMs.coerceAtLeast(0L)
        endMs = rangeEndMs.coerceAtLeast(bufferStartMs)
    }

    fun String.toUri(): Uri {
        return if (contains("://")) Uri.parse(this) else Uri.fromFile(File(this))
    }

    companion object {
        fun rewindToStart(player: MusicPlayer) {
            player.player.run {
                currentPosition
                player.handler.removeCallbacks(player.periodicRunnable)
                pause()
                seekTo(player.bufferStartMs)
                player.positionFlow.value = player.bufferStartMs
            }
        }
    }
}
