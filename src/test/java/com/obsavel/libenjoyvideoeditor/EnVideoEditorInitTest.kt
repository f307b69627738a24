package com.obsavel.libenjoyvideoeditor

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager
import com.obsavel.libgeneral.EnToolMmkv
import com.sysalor.quickart.App
import com.sysalor.quickart.testing.AppTestRunner
import hl.productor.aveditor.AVEditorEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The App's start initialises the editor; its storage works and the engine stand-in loads. */
@RunWith(AppTestRunner::class)
class EnVideoEditorInitTest {
    @Test
    fun appStartInitialisesTheEditorAndItsStorageAndTheEngineLoads() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(app is App)
        // App.onCreate runs the editor init on a background coroutine
        val storage = app.getExternalFilesDir(null)!!.absolutePath
        TestMedia.waitFor { EnFileManager.getDirectoryPath() == storage }
        assertEquals(storage, EnFileManager.getDirectoryPath())
        assertEquals("1Viddo", EnFileManager.VIDEO_EDITOR_ROOT_PATH)
        assertSame(app, kotlin.reflect.AppStatics.appContext)

        // key-value storage is usable (EnToolMmkv.init was joined to the editor init)
        EnToolMmkv.set("editor", "last", "clip.mp4")
        assertEquals("clip.mp4", EnToolMmkv.get("editor", "last", ""))

        // a headless controller builds a timeline in the engine stand-in
        val controller = EnMediaController(640, 360, null)
        assertTrue(AVEditorEnvironment.aveditorLoaded)
        assertEquals(0L, controller.timeline.duration)
    }
}
