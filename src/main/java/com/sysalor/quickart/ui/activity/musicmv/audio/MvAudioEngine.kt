/*
 * Decodes an audio file's amplitude waveform on the IO dispatcher by wrapping the callback-driven
 * AudioWaveForm in a cancellable coroutine. The listener receives the continuation, the duration,
 * the point rate and an AtomicBoolean completed flag. A creation failure sets that flag and
 * resumes with WaveformDecodeException. Cancellation posts teardown to the main looper only if the
 * flag was still unset.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

import android.content.Context
import android.os.Handler
import android.os.Looper
import cn.thinkingdata.remoteconfig.model.AmplitudeReadListener
import hl.productor.aveditor.ffmpeg.AudioWaveForm
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

internal class MvAudioEngine {
    class WaveformDecodeException(message: String) : Exception(message)

    suspend fun decode(
        durationMs: Long,
        appContext: Context,
        localPath: String,
    ): AmplitudeData = withContext(Dispatchers.IO) {
        /**
         * Clips of up to 40 s get 30 points per second and longer ones get 1, e.g. 40000 ms gives
         * 30 and 40001 ms gives 1.
         */
        val pointsPerSecond = if (durationMs <= 40.seconds.inWholeMilliseconds) 30 else 1
        /**
         * The external cache is preferred, with the internal cache as the fallback when it is
         * unavailable.
         */
        val outputDir = appContext.externalCacheDir?.absolutePath ?: appContext.cacheDir.absolutePath
        suspendCancellableCoroutine<AmplitudeData> { continuation ->
            val completed = AtomicBoolean(false)
            val waveformForm = try {
                AudioWaveForm(
                    localPath,
                    outputDir,
                    AmplitudeReadListener().apply {
                        this.completed = completed
                        this.durationMs = durationMs
                        this.pointsPerSecond = pointsPerSecond
                        this.continuation = continuation
                    }
                )
            } catch (throwable: Throwable) {
                // Setting the flag first means a later cancellation will not post teardown.
                completed.set(true)
                continuation.resumeWithException(
                    WaveformDecodeException(
                        "create AudioWaveForm failed: ${throwable.message}"
                    )
                )
                return@suspendCancellableCoroutine
            }
            continuation.invokeOnCancellation {
                // compareAndSet lets only the first of completion or cancellation win, so teardown
                // is posted at most once.
                if (completed.compareAndSet(false, true)) {
                    Handler(Looper.getMainLooper()).post(AudioWaveFormRunnable(this, waveformForm))
                }
            }
        }
    }
}
