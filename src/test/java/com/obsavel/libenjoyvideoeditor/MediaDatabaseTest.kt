package com.obsavel.libenjoyvideoeditor

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.database.mediamanager.addMusic
import com.obsavel.libenjoyvideoeditor.database.mediamanager.addSticker
import com.obsavel.libenjoyvideoeditor.database.mediamanager.addText
import com.obsavel.libenjoyvideoeditor.database.mediamanager.addWaterMark
import com.obsavel.libenjoyvideoeditor.database.mediamanager.calculateGlViewSizeDynamic
import com.obsavel.libenjoyvideoeditor.database.mediamanager.deleteWaterMark
import com.obsavel.libenjoyvideoeditor.database.mediamanager.deleteWaterMarkSticker
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setStickerAttrs
import com.sysalor.quickart.testing.AppTestRunner
import hl.productor.aveditor.effect.FxSubtitleSticker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.File

/** A project with clips, a text, a sticker and music, deep-copied; a watermark added and removed. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class MediaDatabaseTest {
    private lateinit var db: MediaDatabase
    private lateinit var controller: EnMediaController

    @Before
    fun project() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        EnVideoEditor.initVideoEditor(app, app.filesDir.path, "1Viddo")
        db = MediaDatabase()
        assertEquals(0, db.addClip(TestMedia.clip("a.mp4", 3).path, true))
        assertEquals(0, db.addClip(TestMedia.clip("b.mp4", 2, 240, 320).path, true))
        controller = EnMediaController(640, 360, null)
        refreshExportData(controller, db)
    }

    @Test
    fun aProjectWithClipsTextStickerAndMusicDeepCopiesIntoAnEqualIndependentProject() {
        assertEquals(5000, db.totalDuration)
        val text = db.addText("Hello", controller)!!
        val stickerFile = File(TestMedia.dir, "sticker.png")
        ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=red:s=64x64", "-frames:v", "1", stickerFile.path).start().waitFor()
        val sticker = db.addSticker(0, "heart", stickerFile.path, controller)!!
        val music = db.addMusic(SoundEntity().apply {
            path = TestMedia.tone("song.m4a", 8).path
            duration = 8000
        }, 1000)!!
        assertEquals(5000L, music.gVideoEndTime) // cut at the project's end

        val copy = db.deepCopy()!!
        assertNotSame(db, copy)
        assertEquals(listOf("a.mp4", "b.mp4"), copy.clipList.map { File(it.path).name })
        assertEquals("Hello", copy.totalTextList.single().title)
        assertEquals(text.endTime, copy.totalTextList.single().endTime)
        assertEquals(sticker.path, copy.stickerList.single().path)
        assertEquals(music.gVideoStartTime, copy.soundList.single().gVideoStartTime)

        // the copy is independent of the original
        copy.totalTextList.single().title = "Changed"
        copy.clipList.removeAt(1)
        assertEquals("Hello", db.totalTextList.single().title)
        assertEquals(2, db.clipList.size)
    }

    @Test
    fun aWatermarkSitsAtTheBottomRightForTheWholeVideoAndIsRemovedAgain() {
        db.addWaterMark(7, intArrayOf(0, 0, 200, 80), 20, 1080, 1920)
        val mark = db.waterMarkStickerList.single()
        assertEquals(960f, mark.stickerPosX)
        assertEquals(1860f, mark.stickerPosY)
        assertEquals(db.mediaTotalTime, mark.endTime)
        assertTrue(mark.endTime > 0f)
        // a second mark replaces the first
        db.addWaterMark(8, intArrayOf(0, 0, 100, 40), 10, 1080, 1920)
        assertEquals(8, db.waterMarkStickerList.single().resId)
        assertNotNull(db.deepCopy()!!.waterMarkStickerList.single())

        db.deleteWaterMarkSticker("other")
        assertEquals(1, db.waterMarkStickerList.size)
        db.deleteWaterMarkSticker("watermark")
        assertTrue(db.waterMarkStickerList.isEmpty())
        db.addWaterMark(7, intArrayOf(0, 0, 200, 80), 20, 1080, 1920)
        db.deleteWaterMark()
        assertTrue(db.waterMarkStickerList.isEmpty())
    }

    @Test
    fun theWindowForWideClipsTakesTheTallestClipsHeightSoNoneIsCropped() {
        val wide = MediaDatabase()
        assertEquals(0, wide.addClip(TestMedia.clip("a.mp4", 3).path, true)) // 320x240, 4:3
        assertEquals(0, wide.addClip(TestMedia.clip("wide.mp4", 1, 640, 360).path, true)) // 16:9
        val size = wide.calculateGlViewSizeDynamic(0, 0, 1080)
        assertEquals(1080, size[1])
        assertEquals(810, size[2])
    }

    /** A template text's mirror types each flip their own axes: horizontal, both, then vertical. */
    @Test
    fun eachMirrorTypeOfATemplateTextFlipsItsOwnAxes() {
        fun axes(type: Int) = FxSubtitleSticker().also {
            controller.setStickerAttrs(it, TextEntity(mirrorType = type), 640, 360)
        }.let { listOf(it.isHorizontalMirror, it.isVerticalMirror) }
        assertEquals(listOf(true, false), axes(1))
        assertEquals(listOf(true, true), axes(2))
        assertEquals(listOf(false, true), axes(3))
    }
}
