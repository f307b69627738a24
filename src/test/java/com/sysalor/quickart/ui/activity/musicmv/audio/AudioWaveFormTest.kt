package com.sysalor.quickart.ui.activity.musicmv.audio

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.obsavel.libenjoyvideoeditor.TestMedia
import com.sysalor.quickart.testing.AppTestRunner
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.File

/** The audio waveform of a file (AudioWaveForm), as the music MV reads it. */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class AudioWaveFormTest {
    private fun decode(durationMs: Long, path: String): Result<AmplitudeData> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val job = GlobalScope.async { runCatching { MvAudioEngine().decode(durationMs, app, path) } }
        TestMedia.waitFor { job.isCompleted }
        @Suppress("OPT_IN_USAGE")
        return job.getCompleted()
    }

    @Test
    fun aToneThenSilenceGivesLoudPeaksThenQuietOnesThirtyAPoint() {
        val file = File(TestMedia.dir, "tone-silence.m4a")
        ProcessBuilder(
            "ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=300:duration=2",
            "-af", "apad=pad_dur=2", "-c:a", "aac", file.path,
        ).start().waitFor()
        val data = decode(4000, file.path).getOrThrow()
        assertEquals(30, data.sampleCount)
        assertEquals(121, data.amplitudes.size)
        assertTrue(data.amplitudes.take(50).all { it > 3000 })
        assertTrue(data.amplitudes.drop(70).all { it < 100 })
    }

    @Test
    fun aFileThatCannotBeReadFailsTheDecode() {
        val error = decode(1000, File(TestMedia.dir, "missing.m4a").path).exceptionOrNull()
        assertTrue(error is MvAudioEngine.WaveformDecodeException)
    }
}
