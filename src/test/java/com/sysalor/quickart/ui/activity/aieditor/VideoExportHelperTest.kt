package com.sysalor.quickart.ui.activity.aieditor

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.TestMedia
import com.sysalor.quickart.testing.AppTestRunner
import hl.productor.aveditor.MediaSourceInfo
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.File

/** A video made ready for upload: rotation baked, compressed under the size limit, transcoded to mp4. */
@OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class VideoExportHelperTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    private fun <T> run(block: suspend () -> T): T {
        val job = GlobalScope.async { block() }
        TestMedia.waitFor { job.isCompleted }
        return job.getCompleted()
    }

    private fun ffmpeg(vararg args: String) =
        assertEquals(0, ProcessBuilder(listOf("ffmpeg", "-v", "error", "-y") + args).start().waitFor())

    @Before
    fun init() = EnVideoEditor.initVideoEditor(app, app.filesDir.path, "1Viddo")

    @Test
    fun aRotatedVideoIsBakedUprightAndASmallOneIsUploadedAsItIs() {
        val upright = TestMedia.clip("landscape.mp4", 2)
        val rotated = File(TestMedia.dir, "rotated.mp4")
        ffmpeg("-i", upright.path, "-c", "copy", "-metadata:s:v:0", "rotate=90", rotated.path)
        TestMedia.describe(rotated)
        TestMedia.describe(upright)

        val baked = run { VideoExportHelper.prepareForUpload(app, rotated.path) }!!
        assertNotEquals(rotated.path, baked)
        val info = MediaSourceInfo(baked)
        assertTrue(info.height() > info.width())
        assertEquals(2000.0, info.durationMs().toDouble(), 200.0)

        // an upright file under the limit is uploaded unchanged
        assertEquals(upright.path, run { VideoExportHelper.prepareForUpload(app, upright.path) })
    }

    @Test
    fun aFileOverTheLimitIsCompressedUnderItAndAMovIsTranscodedToMp4() {
        val big = File(TestMedia.dir, "big.mp4")
        ffmpeg("-f", "lavfi", "-i", "nullsrc=s=640x480:r=25,geq=random(1)*255:128:128", "-t", "4",
            "-c:v", "libx264", "-qp", "0", "-preset", "ultrafast", big.path)
        assertTrue(big.length() > VideoExportHelper.UPLOAD_MAX_BYTES)
        TestMedia.describe(big)
        val small = run { VideoExportHelper.compressToUploadLimit(app, big.path) }!!
        assertTrue(File(small).length() in 1..VideoExportHelper.UPLOAD_MAX_BYTES)
        assertEquals(4000.0, MediaSourceInfo(small).durationMs().toDouble(), 200.0)
        // without a readable duration no bitrate can be worked out
        val unknown = File(TestMedia.dir, "unknown.mp4").apply { big.copyTo(this, true) }
        assertNull(run { VideoExportHelper.compressToUploadLimit(app, unknown.path) })

        val mov = File(TestMedia.dir, "clip.mov")
        ffmpeg("-i", TestMedia.clip("landscape.mp4", 2).path, "-c", "copy", mov.path)
        val mp4 = run { VideoExportHelper.transcodeToMp4(app, mov.path) }!!
        assertTrue(mp4.endsWith(".mp4"))
        assertEquals("h264", MediaSourceInfo(mp4).videoCodecName())
        assertEquals(2000.0, MediaSourceInfo(mp4).durationMs().toDouble(), 200.0)
    }
}
