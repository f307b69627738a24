/*
 * Decodes a local file's waveform on the IO dispatcher with MvAudioEngine. It then runs
 * LocateStartTask on the Default dispatcher to pick a clip start and returns the waveform and
 * start as a pair. Invalid input throws, and that exception, like any other Exception, becomes
 * null. Cancellation is rethrown.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

import android.content.Context
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 本地音频文件：解码波形并计算最佳起点，失败时返回 null。
 */
internal class LoadLocatedTask(
    private val appContext: Context,
    private val localPath: String,
    private val durationMs: Long,
    private val clipMs: Long,
) {
    suspend operator fun invoke(): Pair<AmplitudeData, Long>? {
        return try {
            val context = appContext
            val path = localPath
            val duration = durationMs
            // Rejects blank paths, values beginning with http and non-positive durations, because
            // decoding needs a local path and a real length.
            if (path.isBlank() || path.startsWith("http") || duration <= 0L) {
                throw MvAudioEngine.WaveformDecodeException("invalid input path=$path duration=$duration")
            } else {
                val appCtx = context.applicationContext

                val waveform = withContext(Dispatchers.IO) {
                    val waveform = MvAudioEngine().decode(
                        durationMs = duration,
                        appContext = appCtx,
                        localPath = path,
                    )
                    waveform
                }

                // Start selection is pure computation over the amplitudes, so it runs on Default
                // rather than IO.
                val startMs = withContext(Dispatchers.Default) {
                    LocateStartTask(waveform, durationMs, clipMs)()
                }
                Pair(waveform, startMs)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (ex: Exception) {
            ex.message
            null
        }
    }
}
