package com.sysalor.quickart.ui.activity.musicmv.audio

/**
 * A song MvAudioLoader.load prepared: its duration, its waveform ([samples], [pointsPerSecond]
 * points a second; [isFakeWaveform] when it is a seeded placeholder), the selection
 * [startMs]..[endMs], the local copy ([localPath], null when there is none), [hasError] when no
 * duration could be read and [downloadFailed] when the remote song could not be fetched.
 */
class MvAudioClip(
    val source: String,
    val durationMs: Long,
    val samples: IntArray?,
    val pointsPerSecond: Int,
    val isFakeWaveform: Boolean,
    val startMs: Long,
    val endMs: Long,
    val localPath: String?,
    val hasError: Boolean,
    val downloadFailed: Boolean,
)

/** A decoded waveform: the peak of each slice, [splitsTime] slices a second. */
class AudioWaveform(
    val samples: IntArray,
    val splitsTime: Int,
)
