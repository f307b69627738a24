/*
 * Slides a window covering clipMs across the amplitude buckets. Each window is scored by its mean
 * level, mean change between neighbours and peak. The start time in ms of the best window is
 * returned, clamped so the clip ends within the track.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max

/**
 * 计算音频的最佳起点。
 */
internal class LocateStartTask(private val waveform: AmplitudeData, private val durationMs: Long, private val clipMs: Long) {
    operator fun invoke(): Long {
        val amplitudesSize = waveform.amplitudes.size
        // Returns 0 when there is nothing to scan or when the clip already covers the whole track.
        if (amplitudesSize == 0 || durationMs <= 0L) return 0L
        val clipLen = durationMs.coerceAtMost(clipMs).coerceAtLeast(0L)
        if (durationMs <= clipLen) return 0L
        if (amplitudesSize <= 1) return 0L
        val msPerBucket = durationMs.toDouble() / amplitudesSize
        // Example: durationMs 60000 with 600 buckets gives 100 ms per bucket, so a clipMs of 15000
        // spans 150 buckets.
        val clipBuckets = max(1, ceil(clipLen / msPerBucket).toInt())
        if (clipBuckets >= amplitudesSize) return 0L
        var bestScore = Double.NEGATIVE_INFINITY
        var bestBucketStart = 0
        // Every bucket from 0 to size−clipBuckets is tried as a start; because the comparison is
        // strict, ties keep the earliest start.
        for (start in 0..(amplitudesSize - clipBuckets)) {
            var sum = 0.0
            var variationSum = 0.0
            var peak = 0
            for (i in start until start + clipBuckets) {
                val v = waveform.amplitudes[i]
                sum += v
                if (v > peak) peak = v
                if (i > start) {
                    variationSum += abs(v - waveform.amplitudes[i - 1])
                }
            }
            val meanEnergy = sum / clipBuckets
            val meanVariation = variationSum / max(1, clipBuckets - 1)
            // The weights favour sustained loudness (0.7) over variation (0.2) and peak (0.1).
            val score = meanEnergy * 0.7 + meanVariation * 0.2 + peak * 0.1
            if (score > bestScore) {
                bestScore = score
                bestBucketStart = start
            }
        }
        val maxStart = (durationMs - clipLen).coerceAtLeast(0L)
        val bucketMs = if (amplitudesSize > 1) durationMs.toDouble() / amplitudesSize else durationMs.toDouble()
        val startMs = (bestBucketStart * bucketMs).toLong()
        // Continuing the example: best bucket 420 maps to 42000 ms, and the clamp limits it to at
        // most 60000−15000 = 45000.
        return startMs.coerceIn(0L, maxStart)
    }
}
