package com.obsavel.libenjoyvideoeditor

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.database.mediamanager.addMusic
import com.obsavel.libenjoyvideoeditor.tool.ToolsExportType
import com.obsavel.libenjoyvideoeditor.util.CompressUtils
import com.sysalor.quickart.testing.AppTestRunner
import hl.productor.aveditor.MediaSourceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.File

/** A project exported to a video file, and the tool exports, each a real file. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class EnVideoExportTest {
    class Listener : IExportListener {
        /** The export, kept while it runs: the engine reports to its runner through a weak reference only. */
        var export: Any? = null
        var finished: String? = null
        var error: String? = null
        var progress = 0
        override fun onExportUpdateProcess(exportProgress: Int) { progress = exportProgress }
        override fun onExportFinish(path: String) { finished = path }
        override fun onExportStop() {}
        override fun onExportUnException(exInfo: String) { error = exInfo }
        fun await(): Listener = apply { TestMedia.waitFor { finished != null || error != null } }
    }

    @Before
    fun init() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        EnVideoEditor.initVideoEditor(app, app.filesDir.path, "1Viddo")
    }

    @Test
    fun aProjectOfAVideoAPictureAndMusicExportsToOneVideoOfTheProjectsLength() {
        val db = MediaDatabase()
        assertEquals(0, db.addClip(TestMedia.clip("a.mp4", 3).path, true))
        val picture = File(TestMedia.dir, "pic.jpg")
        ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=480x640", "-frames:v", "1", picture.path).start().waitFor()
        assertEquals(0, db.addClip(picture.path, true))
        // the project's length comes from the engine's timeline
        refreshExportData(EnMediaController(640, 360, null), db)
        assertTrue(db.totalDuration > 3000)
        db.addMusic(SoundEntity().apply { path = TestMedia.tone("song.m4a", 8).path; duration = 8000 }, 0)

        val out = File(TestMedia.dir, "project.mp4").apply { delete() }
        val listener = Listener()
        listener.export = EnVideoExport(db, 640, 360, 25, 1, 1, out.path, false, listener).apply { startExportVideo() }
        listener.await()
        assertNull(listener.error)
        assertEquals(out.path, listener.finished)
        assertEquals(1, db.isDraftExportSuccessful)
        val info = MediaSourceInfo(out.path)
        assertTrue(info.hasAudio())
        assertEquals(db.totalDuration.toDouble(), info.durationMs().toDouble(), 200.0)
        assertEquals(640.0 / 360, info.width().toDouble() / info.height(), 0.01)
    }

    @Test
    fun toolExportsTrimCompressAndExtractTheAudioIntoRealFiles() {
        val src = TestMedia.clip("long.mp4", 4, 640, 480).path
        val trimmed = File(TestMedia.dir, "trim.mp4").apply { delete() }
        val l1 = Listener()
        l1.export = EnVideoToolsExport(null, ToolsExportType.TRIM_SELECT, src, trimmed.path, 1000, 3500, iExportListener = l1).apply { startExportVideo() }
        assertEquals(trimmed.path, l1.await().finished)
        assertEquals(100, l1.progress)
        assertEquals(2500.0, MediaSourceInfo(trimmed.path).durationMs().toDouble(), 150.0)

        val cut = File(TestMedia.dir, "cut.mp4").apply { delete() }
        val l2 = Listener()
        l2.export = EnVideoToolsExport(null, ToolsExportType.TRIM_DELETE_SELECT, src, cut.path, 1000, 3000, iExportListener = l2).apply { startExportVideo() }
        assertEquals(cut.path, l2.await().finished)
        assertEquals(2000.0, MediaSourceInfo(cut.path).durationMs().toDouble(), 150.0)

        val small = File(TestMedia.dir, "small.mp4").apply { delete() }
        val l3 = Listener()
        l3.export = EnVideoToolsExport(null, ToolsExportType.COMPRESS, src, small.path, 0, 4000, iExportListener = l3).apply { startExportVideo() }
        assertEquals(small.path, l3.await().finished)
        assertEquals(640, MediaSourceInfo(small.path).width())

        val audio = File(TestMedia.dir, "sound.m4a").apply { delete() }
        val l4 = Listener()
        l4.export = EnVideoToolsExport(null, ToolsExportType.TO_AUDIO, src, audio.path, 0, 2000, iExportListener = l4).apply { startExportVideo() }
        assertEquals(audio.path, l4.await().finished)
        val sound = MediaSourceInfo(audio.path)
        assertTrue(sound.hasAudio())
        assertEquals(0, sound.width())
        assertEquals(2000.0, sound.durationMs().toDouble(), 150.0)
    }

    /** Videos of different shapes, one after the other, are each sized for compression by their own shape. */
    @Test
    fun eachVideoIsSizedForCompressionByItsOwnShape() {
        val p240 = ApplicationProvider.getApplicationContext<Application>().getString(R.string.compress_p240)
        assertEquals(listOf(320, 240), CompressUtils.getVideoCompressWH(TestMedia.clip("wide.mp4", 1, 640, 480).path, p240).toList())
        assertEquals(listOf(240, 320), CompressUtils.getVideoCompressWH(TestMedia.clip("tall.mp4", 1, 480, 640).path, p240).toList())
    }

    /** A phone's 1088x1920 video at "Max720p" keeps its shape, its 1088 side taken as 1080. */
    @Test
    fun aTall1088VideoIsSizedToMax720pInItsShape() {
        val phone = TestMedia.clip("phone.mp4", 1, 1088, 1920, audio = false).path
        assertEquals(listOf(400, 720), CompressUtils.getVideoCompressWH(phone, "Max720p").toList())
    }
}
