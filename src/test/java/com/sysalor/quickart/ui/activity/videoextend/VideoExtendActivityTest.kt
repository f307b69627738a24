package com.sysalor.quickart.ui.activity.videoextend

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.obsavel.libenjoyvideoeditor.TestMedia
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.averageColour
import com.sysalor.quickart.testing.colourVideo
import com.sysalor.quickart.testing.mediaDuration
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity
import stubs.server.AiServer
import stubs.server.MaterialServer
import stubs.server.PointsServer
import java.io.File
import java.time.Duration
import android.os.Looper

/** Video extension reached from the studio's restore: video, prompt undo/redo, points preflight, submit, result page. */
@RunWith(AppTestRunner::class)
class VideoExtendActivityTest {
    companion object {
        private lateinit var points: PointsServer
        private lateinit var ai: AiServer
        private lateinit var material: MaterialServer

        @BeforeClass
        @JvmStatic
        fun startServers() {
            // the tool list "Tool2025" holds the material whose function is extend
            val data = File(TestMedia.dir, "tools.json")
            data.writeText(
                """{"types": [], "themePackages": [], "banners": [], "config": {}, "materials": [
                  {"id": 501, "typeId": "5", "localType": "Tool2025", "material_name": "Extend", "material_type": "ai_cutout",
                   "multi_para": {"function": "extend", "duration": "5", "min_input_duration": "2", "max_input_duration": "10"}}]}"""
            )
            points = PointsServer(0).also { it.start() }
            ai = AiServer(0).also { it.start() }
            material = MaterialServer(0, data.path).also { it.start() }
            System.setProperty("quickart.points.url", points.url())
            System.setProperty("quickart.ai.url", ai.url())
            System.setProperty("quickart.ai.publicKey", ai.publicKey())
            System.setProperty("quickart.material.url", material.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            points.stop(); ai.stop(); material.stop()
            listOf("quickart.points.url", "quickart.ai.url", "quickart.ai.publicKey", "quickart.material.url").forEach { System.clearProperty(it) }
        }
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Lets the page's progress polls (one each 2.5 s of the main clock) run until it opens the next page. */
    private fun awaitResultPage(activity: Activity) {
        val deadline = System.currentTimeMillis() + 60_000
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
    }

    @Before
    fun device() {
        Settings.System.putString(app.contentResolver, "android_id", "0123456789abcdef")
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
    }

    @Test
    fun aRestoredWorkIsExtendedAgain() {
        val video = colourVideo(File(TestMedia.dir, "red.mp4"), "red", 4)
        TestMedia.describe(video)
        // the studio table is opened (its columns brought up to date) before the page's threads use it
        assertEquals(0, StudioDatabase.countRecords(app))
        // the studio's result dialog reopens an extension with its source video and prompt
        val intent = Intent(app, VideoExtendActivity::class.java)
            .putExtra("video_extend_source", "结果弹窗")
            .putExtra("video_extend_restore_source_path", video.path)
            .putExtra("video_extend_restore_prompt", "The camera flies up")
        val activity = Robolectric.buildActivity(VideoExtendActivity::class.java, intent).setup().get()
        val b = activity.binding
        val prompt = b.promptPanel.a
        assertEquals("The camera flies up", prompt.text.toString())

        // the video is checked (2–10 s) and uploaded
        TestMedia.waitFor { activity.vm.mutableState.value?.uploadUrl?.isNotBlank() == true }
        val state = activity.vm.mutableState.value!!
        assertEquals(video.path, state.localPath)
        assertEquals(4000L, state.durationMs)
        assertEquals("501", activity.vm.materialId)
        assertTrue(b.tvCreate.isEnabled)
        // the label shows the job's price, that of the material's type ai_cutout
        TestMedia.waitFor { b.tvRequiredPoints.text.toString() == "5" }
        assertEquals("5", b.tvRequiredPoints.text.toString())

        // prompt edits can be undone and redone
        prompt.setText("The camera flies up over the sea")
        b.promptPanel.d.performClick()
        assertEquals("The camera flies up", prompt.text.toString())
        b.promptPanel.c.performClick()
        assertEquals("The camera flies up over the sea", prompt.text.toString())

        // create: the points preflight passes (5 of 20 points) and the job is recorded for the worker
        b.tvCreate.performClick()
        TestMedia.waitFor { StudioDatabase.countRecords(app) == 1 }
        val work = StudioDatabase.queryVisibleRecords(app).single()
        assertEquals("aiVideoExtend", work.aiType)
        assertEquals("The camera flies up over the sea", work.content)
        assertTrue(work.configJson.contains("\"materialId\":\"501\""))

        // the worker runs the job on the AI server; the page follows it to the result page
        awaitResultPage(activity)
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(NativeAiVideoResultActivity::class.java.name, result.component!!.className)
        val done = StudioDatabase.queryById(app, work.id)!!
        assertEquals(0, done.resultStatus)
        // the result is the red video continued past its end
        val (red, green, blue) = averageColour(File(done.path))
        assertTrue("$red $green $blue", red > 240 && green < 20 && blue < 20)
        val length = mediaDuration(File(done.path))
        assertTrue("$length", length > mediaDuration(video))
    }
}
