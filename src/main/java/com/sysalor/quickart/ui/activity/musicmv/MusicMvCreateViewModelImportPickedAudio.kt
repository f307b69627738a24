/*
 * Imports an audio file the user picked as the MV soundtrack. The URI is saved to preferences,
 * then MvLocalAudioImporter imports it if its length fits the range. A failure emits a toast
 * event, with its own message for an out-of-range duration; success loads the file as a
 * user-origin track.
 */
package com.sysalor.quickart.ui.activity.musicmv

import android.net.Uri
import com.sysalor.quickart.ui.activity.musicmv.audio.ImportFailure
import com.sysalor.quickart.ui.activity.musicmv.audio.ImportSuccess
import com.sysalor.quickart.ui.activity.musicmv.audio.MvLocalAudioImporter
import com.sysalor.quickart.ui.activity.musicmv.MusicMvCreateViewModel.Companion.updateCanCreate
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.flow.update

internal suspend fun MusicMvCreateViewModel.importPickedAudio(uri: Uri) {
    try {
        // Saved before importing, so the last pick is remembered even when the import fails.
        AppPrefs.putString("music_mv_last_audio_pick_uri", uri.toString())

        // The song must last at least the clip and at most ten minutes (600000 ms).
        val range = getDurationMillis()..600000L

        when (val result = MvLocalAudioImporter.import(getApplication(), uri, range)) {
            is ImportFailure -> {
                if (result.reason == MvLocalAudioImporter.FailReason.DURATION_OUT_OF_RANGE) {
                    emitEvent(ToastMessage(2131821096, 2, listOf(durationSeconds)))
                } else {
                    emitEvent(ToastMessage(2131821099, 6, null))
                }
            }

            is ImportSuccess -> {
                loadAudio(
                    origin = MvAudioOrigin.USER,
                    path = result.audio.first,
                    title = result.audio.second,
                    coverUrl = "",
                )
            }
        }
    } finally {
        // Runs even if the import throws: playback is marked stopped and the create-enabled state
        // is recomputed.
        _uiState.update { state -> state.copy(isPlaying = false).updateCanCreate() }
    }
}
