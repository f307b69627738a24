package com.sysalor.quickart.ui.activity.musicmv.audio

import android.content.Context
import hl.productor.aveditor.ffmpeg.AVClipItem
import hl.productor.aveditor.ffmpeg.AmFFmpegCmdRunner
import hl.productor.aveditor.ffmpeg.AudioMergeTaskDescriptor
import java.io.File
import java.security.MessageDigest
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.worker.CacheWorker

/**
 * Trims a music source to the chosen range with fades, caching the result under the app cache
 * directory.
 */
object MvAudioPreparer {
    private const val OUTPUT_BITRATE = 128_000L
    private const val OUTPUT_CHANNELS = 2
    private const val OUTPUT_SAMPLE_RATE = 44_100
    private const val PREPARED_MUSIC_DIR_NAME = "music_mv_prepared"
    private const val TMP_DIR_NAME = "music_mv_tmp"

    suspend fun prepare(
        context: Context,
        source: String,
        startMs: Long,
        durationMs: Long,
    ): String? = withContext(Dispatchers.IO) {
        if (source.isBlank() || durationMs <= 0L) return@withContext null

        // Start is clamped into 0..duration. A start of 0 needs no trim, so the source is returned
        // as is.
        val timeBegin = durationMs.coerceAtMost(startMs).coerceAtLeast(0L)
        if (timeBegin <= 0L) {
            return@withContext source
        }

        val outputDir = File(context.cacheDir, PREPARED_MUSIC_DIR_NAME).apply { mkdirs() }
        // The name depends on the range and the source, so the same trim is reused across calls.
        val outputFile = File(outputDir, source.toPreparedFileName(timeBegin, durationMs))
        if (!outputFile.isFile || outputFile.length() <= 0L) {
            trim(context, source, outputFile, timeBegin, durationMs)
        }
        outputFile.absolutePath
    }

    suspend fun trim(
        context: Context,
        source: String,
        outputFile: File,
        startMs: Long,
        endMs: Long,
    ) {
        val durationMs = endMs - startMs
        // An empty or reversed range throws IllegalArgumentException.
        require(durationMs > 0L) { "invalid range $startMs..$endMs" }

        val tmpDir = File(context.cacheDir, TMP_DIR_NAME).apply { mkdirs() }
        // The range is placed at timeline 0 and given a 1 s fade in and a 1 s fade out.
        val clipItem = AVClipItem(source, 0)
            .setTimeLineMs(0L, durationMs)
            .setTrimMs(startMs, endMs)
            .setVolume(1f)
            .setLoop(false)
            .setSpeed(1f)
            .setFadeInOutMs(1_000L, 1_000L)

        // The length is passed in microseconds: 5000 ms becomes 5_000_000.
        val descriptor = AudioMergeTaskDescriptor(
            tmpDir.absolutePath,
            outputFile.absolutePath,
            durationMs * 1000,
        )
            .addAudioTrack(listOf(clipItem))
            .normalAudioAGCType()
            .setAudioOutputQuality(
                OUTPUT_SAMPLE_RATE,
                OUTPUT_CHANNELS,
                OUTPUT_BITRATE,
            )

        // Suspends until the runner's callback resumes the continuation.
        suspendCancellableCoroutine<Unit> { continuation ->
            val runner = AmFFmpegCmdRunner().apply {
                h(descriptor)
                b = CacheWorker(
                    3,
                    continuation,
                    outputFile,
                )
            }
            continuation.invokeOnCancellation {
                // Detach the completion callback once the caller is gone.
                runner.b = null
            }
            // If the job never starts, no callback will come, so the coroutine fails here.
            if (!runner.j()) {
                continuation.resumeWithException(IllegalStateException("start merge job failed"))
            }
        }
    }

    /**
     * "song.mp3" trimmed 3000..15000 becomes md5("3000-15000|song.mp3") + ".mp3"; a source without
     * a dot gets no extension.
     */
    private fun String.toPreparedFileName(startMs: Long, endMs: Long): String {
        val fingerprint = "$startMs-$endMs|$this"
        val digest = MessageDigest.getInstance("MD5")
            .digest(fingerprint.toByteArray())
            .joinToString("") { "%02x".format(it) }
        val extension = substringAfterLast('.', "").takeIf { it.isNotBlank() }?.let { ".$it" } ?: ""
        return "$digest$extension"
    }
}
