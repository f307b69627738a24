package hl.productor.aveditor.ffmpeg

import android.app.Application
import android.os.Looper
import hl.productor.aveditor.MediaSourceInfo
import job.JobInfo
import job.JobListener
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import java.lang.ref.Reference
import com.sysalor.quickart.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** In AppTestRunner's sandbox, where the engine tests run: the JVM binds the stand-in library to one class loader. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class AmFFmpegCmdRunnerTest {
    companion object {
        val dir: File = java.nio.file.Files.createTempDirectory("engine-test").toFile()
        val clip = File(dir, "clip.mp4")

        /** A 3 s 320x240 clip with a tone, made once by ffmpeg. */
        @BeforeClass
        @JvmStatic
        fun makeClip() {
            if (clip.length() > 0) return
            val p = ProcessBuilder(
                "ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=3",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-shortest",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", clip.path
            ).inheritIO().start()
            assertEquals(0, p.waitFor())
        }

        class Result : JobListener {
            var ended = false
            var error: String? = null
            var progress = 0L
            override fun onJobProgress(jobInfo: JobInfo?, current: Long, total: Long) {
                progress = current * 100 / total
            }
            override fun onJobEnd(jobInfo: JobInfo?) { ended = true }
            override fun onJobEvent(jobInfo: JobInfo?, isError: Boolean, message: String?) { error = message }
        }

        /** Starts the runner and pumps the main looper until the job reports its end or an error. */
        fun run(runner: AmFFmpegCmdRunner): Result {
            val result = Result()
            runner.listener = result
            assertTrue(runner.start())
            val deadline = System.currentTimeMillis() + 60_000
            while (!result.ended && result.error == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            Reference.reachabilityFence(runner) // the engine reports to it through a weak reference only
            return result
        }
    }

    @Test
    fun trimsCompressesAndExtractsAudioIntoRealFiles() {
        val src = MediaSourceInfo(clip.path)
        assertEquals(320, src.width())
        assertEquals("h264", src.videoCodecName())

        val cut = File(dir, "cut.mp4").apply { delete() }
        val trim = AmJobDesc(dir.path, cut.path)
        trim.inputs.add(AmJobDesc.AmJobInput(clip.path, 500_000, 1_500_000))
        val r1 = run(AmFFmpegCmdRunner().apply { createTrimmer(trim, VideoEncSetting()) })
        assertTrue(r1.ended)
        assertEquals(100L, r1.progress)
        assertEquals(1000.0, MediaSourceInfo(cut.path).durationMs().toDouble(), 150.0)

        val small = File(dir, "small.mp4").apply { delete() }
        val compress = AmFFmpegCmdRunner.AmCompressDesc(dir.path, small.path)
        compress.inputs.add(AmJobDesc.AmJobInput(clip.path))
        compress.videoEncSetting.width = 160
        compress.videoEncSetting.height = 120
        compress.setDefaultCompress(src)
        assertTrue(run(AmFFmpegCmdRunner().apply { createCompress(compress, false) }).ended)
        assertEquals(160, MediaSourceInfo(small.path).width())

        val audio = File(dir, "sound.m4a").apply { delete() }
        val toAudio = AmJobDesc(dir.path, audio.path)
        toAudio.inputs.add(AmJobDesc.AmJobInput(clip.path))
        assertTrue(run(AmFFmpegCmdRunner().apply { createAudioTrimmer(toAudio) }).ended)
        val sound = MediaSourceInfo(audio.path)
        assertTrue(sound.hasAudio())
        assertEquals(0, sound.width())
    }

    @Test
    fun deleteRangeJoinsTheTwoSidesAndAMissingInputReportsAnError() {
        val joined = File(dir, "joined.mp4").apply { delete() }
        val desc = AmJobDesc(dir.path, joined.path)
        desc.inputs.add(AmJobDesc.AmJobInput(clip.path, 0, 1_000_000))
        desc.inputs.add(AmJobDesc.AmJobInput(clip.path, 2_000_000, Long.MAX_VALUE))
        assertTrue(run(AmFFmpegCmdRunner().apply { createTrimmer(desc, VideoEncSetting()) }).ended)
        assertEquals(2000.0, MediaSourceInfo(joined.path).durationMs().toDouble(), 150.0)

        val bad = AmJobDesc(dir.path, File(dir, "never.mp4").path)
        bad.inputs.add(AmJobDesc.AmJobInput(File(dir, "missing.mp4").path))
        val failed = run(AmFFmpegCmdRunner().apply { createTrimmer(bad, VideoEncSetting()) })
        assertFalse(failed.ended)
        assertTrue(failed.error!!.isNotEmpty())
        assertEquals(0L, MediaSourceInfo(File(dir, "missing.mp4").path).durationMs())
    }

    @Test
    fun audioMergePlacesTrimmedClipsOnOneTimelineOfTheGivenLength() {
        val mixed = File(dir, "mixed.m4a").apply { delete() }
        val desc = AudioMergeTaskDescriptor(dir.path, mixed.path, 2_500_000)
            .addAudioTrack(listOf(
                AVClipItem(clip.path, 0).setTimeLine(500, 1500).setTrim(true, 0, 1000)
                    .setVolume(0.5f, false).setFadeInOutMs(200, 200),
            ))
            .addAudioTrack(listOf(AVClipItem(clip.path, 0).setTimeLine(0, 3000).setSpeed(2f)))
            .setAudioOutputQuality(16000, 1, 64000)
        assertTrue(run(AmFFmpegCmdRunner().apply { createAudioMerger(desc) }).ended)
        val info = MediaSourceInfo(mixed.path)
        assertTrue(info.hasAudio())
        assertEquals(2500.0, info.durationMs().toDouble(), 150.0)
    }

    @Test
    fun runCompressTranscodesOnTheCallingThreadAndFailsForAMissingInput() {
        val mov = File(dir, "clip.mov").apply { delete() }
        val p = ProcessBuilder("ffmpeg", "-v", "error", "-y", "-i", clip.path, "-c", "copy", mov.path).start()
        assertEquals(0, p.waitFor())
        val mp4 = File(dir, "transcoded.mp4").apply { delete() }
        val desc = AmFFmpegCmdRunner.AmCompressDesc(dir.path, mp4.path)
        desc.inputs.add(AmJobDesc.AmJobInput(mov.path))
        assertEquals(0, AmFFmpegCmdRunner.runCompress(desc))
        assertEquals(3000.0, MediaSourceInfo(mp4.path).durationMs().toDouble(), 150.0)

        val bad = AmFFmpegCmdRunner.AmCompressDesc(dir.path, File(dir, "none.mp4").path)
        bad.inputs.add(AmJobDesc.AmJobInput(File(dir, "none.mov").path))
        assertEquals(-1, AmFFmpegCmdRunner.runCompress(bad))
    }
}
