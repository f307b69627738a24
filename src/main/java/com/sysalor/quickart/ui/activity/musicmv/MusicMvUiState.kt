/*
 * Immutable snapshot of the music MV screen: which photo slot is in use and its image paths, the
 * imported audio with its waveform and selected clip range, playback progress, busy flags, and the
 * point cost checked against the balance.
 */
package com.sysalor.quickart.ui.activity.musicmv

import com.sysalor.quickart.ui.activity.musicmv.widget.MvPhotoSlot

/**
 * Because waveform is an IntArray, the generated equals and hashCode compare it by reference
 * rather than by content.
 */
data class MusicMvUiState(
    val photoSlot: MvPhotoSlot,
    val userPhotoPath: String?,
    val demoAPath: String,
    val demoBPath: String,
    val audioState: MvAudioState,
    val audioOrigin: MvAudioOrigin,
    val audioTitle: String,
    val audioCoverUrl: String,
    val waveform: IntArray?,
    val pointsPerSecond: Int,
    val isFakeWaveform: Boolean,
    val durationMs: Long,
    val selectionStartMs: Long,
    val selectionEndMs: Long,
    val clipDurationMs: Long,
    val isDetecting: Boolean,
    val isPlaying: Boolean,
    val positionMs: Long,
    val unitPrice: Int,
    val requiredPoints: Int,
    val balance: Int,
    val isImportingAudio: Boolean,
    val isSubmitting: Boolean,
    val createEnabled: Boolean,
)
