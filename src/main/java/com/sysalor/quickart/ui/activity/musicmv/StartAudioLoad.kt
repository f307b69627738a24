/*
 * Loads an MV audio track and pushes its duration, waveform and selection range into the view
 * model's UI state and the audio player. A token compared with audioRequestId is checked after
 * each suspension and inside the loader callbacks, so once a newer request bumps that id, this one
 * stops writing state. Remote sources play from a cached file when one exists, otherwise from the
 * URL. Any non-cancellation failure, or a clip flagged hasError, goes to handleDurationError.
 */
package com.sysalor.quickart.ui.activity.musicmv

import android.app.Application
import com.sysalor.quickart.ui.activity.musicmv.MusicMvCreateViewModel.Companion.updateCanCreate
import com.sysalor.quickart.ui.activity.musicmv.audio.MvAudioLoader
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.update

/**
 * Loads audio for a MV track (local path or remote URL). Updates selection / duration
 * on the view model; ignores progress for superseded requests via [token].
 */
internal suspend fun MusicMvCreateViewModel.startAudioLoad(source: String, token: Int) {
    val playbackUri = if (MvAudioLoader.isRemoteUrl(source)) {
        withContext(Dispatchers.IO) { MvAudioLoader.getCachedFile(getApplication<Application>(), source)?.absolutePath } ?: source
    } else {
        source
    }
    // Bail before touching the player if a newer request has superseded this one
    if (token != audioRequestId) return
    audioManager.setSource(playbackUri)
    val clip = try {
        MvAudioLoader.load(
            application = getApplication(),
            source = source,
            startMs = 0L,
            shouldContinue = { token == audioRequestId },
            onDurationResolved = { durationMs, _ ->
                if (token == audioRequestId) {
                    // The selection is capped at the creation limit, e.g. a 180000 ms track with a
                    // 30000 ms limit selects 0–30000.
                    val maxMs = durationMs.coerceAtMost(getDurationMillis())
                    _uiState.update { it.copy(
                        durationMs = durationMs,
                        selectionStartMs = 0L,
                        selectionEndMs = maxMs
                    )}
                    audioManager.setRange(0L, maxMs)
                }
            }
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown so it is not treated as a failed load.
        throw e
    } catch (e: Exception) {
        null
    }
    // Loading may outlive this request, so the token is checked again before any result is
    // applied.
    if (token != audioRequestId) return

    val result = clip
    if (result == null || result.hasError) {
        MusicMvCreateViewModel.handleDurationError(this)
        return
    }

    if (result.localPath != null) {
        audioPath = result.localPath
    }
    // Tracks up to 5000 ms over the limit start at 0 and are clipped, e.g. with a 30000 ms limit a
    // 33000 ms track selects 0–30000, while a 60000 ms track uses the loader's startMs and endMs.
    val uiMaxMs = getDurationMillis() + 5000L
    _uiState.update { it.copy(
        audioState = if (result.downloadFailed) MvAudioState.DOWNLOAD_FAILED else MvAudioState.READY,
        waveform = result.samples,
        pointsPerSecond = result.pointsPerSecond,
        isFakeWaveform = result.isFakeWaveform,
        isDetecting = false,
        durationMs = result.durationMs,
        selectionStartMs = if (result.durationMs > uiMaxMs) result.startMs else 0L,
        selectionEndMs = if (result.durationMs > uiMaxMs) result.endMs else result.durationMs.coerceAtMost(getDurationMillis()).coerceAtLeast(0L),
        isPlaying = false
    ).updateCanCreate() }
    if (result.localPath != null) {
        // The player moves from the URL to the downloaded copy.
        if (audioManager.sourceUrl != result.localPath) audioManager.setSource(result.localPath)
    }
    val rangeStart = if (result.durationMs > uiMaxMs) result.startMs else 0L
    val rangeEnd = if (result.durationMs > uiMaxMs) result.endMs else result.durationMs.coerceAtMost(getDurationMillis()).coerceAtLeast(0L)
    // Only a selection starting past zero also refreshes the player's progress.
    if (rangeStart > 0L) {
        audioManager.setRange(rangeStart, rangeEnd)
        audioManager.refreshProgress()
    } else {
        audioManager.setRange(0L, rangeEnd)
    }
    showOnboardingIfNeeded()
}
