/*
 * Turns the init or error callback of an AudioWaveForm into one resume of a suspended coroutine,
 * with amplitude data or a WaveformDecodeException. The caller must set durationMs,
 * pointsPerSecond, an AtomicBoolean in completed and the continuation before the wave form calls
 * back. onInited reads samples into a buffer sized from duration and rate, converts them to
 * absolute values, and releases the wave form whether reading succeeded or not.
 */
package cn.thinkingdata.remoteconfig.model

import mathutils.MathUtils
import com.sysalor.quickart.ui.activity.musicmv.audio.AmplitudeData
import com.sysalor.quickart.ui.activity.musicmv.audio.MvAudioEngine.WaveformDecodeException
import hl.productor.aveditor.ffmpeg.AudioWaveForm
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlinx.coroutines.CancellableContinuation
import waveform.AudioWaveFormInitListener

/**
 * The compareAndSet on completed makes only the first of onInited or onAudioWaveError act. The
 * continuation is therefore resumed exactly once.
 */
class AmplitudeReadListener : AudioWaveFormInitListener {
    @JvmField var durationMs: Long = 0L
    @JvmField var pointsPerSecond: Int = 0
    @JvmField var completed: Serializable? = null
    @JvmField var continuation: Any? = null

    override fun onAudioWaveError(waveForm: AudioWaveForm, value: String) {
        if (!(this.completed as AtomicBoolean).compareAndSet(false, true)) return
        // Releasing here too means whichever callback wins the flag frees the wave form.
        waveForm.release()
        (this.continuation as CancellableContinuation<Any?>).resumeWith(Result.failure(WaveformDecodeException("wave error: $value")))
    }

    override fun onInited(waveForm: AudioWaveForm) {
        if (!(this.completed as AtomicBoolean).compareAndSet(false, true)) return

        val modelData = runCatching {
            // Computed in Long and then narrowed to Int. For example, durationMs=2500 and pointsPerSecond=50 give
            // 2500*50/1000+1 = 126 slots.
            val sampleCount = (this.durationMs * this.pointsPerSecond / 1000 + 1).toInt()
            val samples = ShortArray(sampleCount)
            // The returned count is clamped to 0..sampleCount, so a return of 200 with 126 slots
            // reads only 126 samples, and a negative return gives an empty array that is rejected
            // below.
            val count = MathUtils.clamp(waveForm.getSampleData(this.durationMs, samples, sampleCount), 0, sampleCount)
            // Widening to Int before abs keeps -32768 as 32768 instead of letting it wrap around.
            IntArray(count) { index -> abs(samples[index].toInt()) }
        }
        // The release sits outside runCatching, so it runs even when reading throws.
        waveForm.release()

        val continuation = this.continuation as CancellableContinuation<Any?>
        val error = modelData.exceptionOrNull()
        if (error != null) {
            continuation.resumeWith(Result.failure(WaveformDecodeException("read samples failed: ${error.message}")))
        } else {
            val amp = modelData.getOrThrow()
            if (amp.isEmpty()) {
                continuation.resumeWith(Result.failure(WaveformDecodeException("empty wave data")))
            } else {
                // The amplitudes are paired with the same pointsPerSecond that sized the buffer.
                continuation.resumeWith(Result.success(AmplitudeData(amp, this.pointsPerSecond)))
            }
        }
    }
}
