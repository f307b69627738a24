package com.sysalor.quickart.ui.activity.aieditor

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.obsavel.libenjoyvideoeditor.TestMedia
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.averageColour
import com.sysalor.quickart.testing.colourVideo
import com.sysalor.quickart.ui.activity.gallery.NativeSelectPictureActivity
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import androidx.work.testing.WorkManagerTestInitHelper
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity
import org.robolectric.Shadows.shadowOf
import stubs.server.AiServer
import stubs.server.MaterialServer
import stubs.server.PointsServer
import java.io.File
import java.time.Duration
import android.os.Looper

/** The AI video editor: video and image slots, @references, samples, uploads, the points preflight, submit and the job's result, restoring a work. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AIEditorActivityTest {
    companion object {
        private lateinit var points: PointsServer
        private lateinit var ai: AiServer
        private lateinit var material: MaterialServer

        @BeforeClass
        @JvmStatic
        fun startServers() {
            // the inspiration samples are the material list "EditorMaterial2026"
            val data = File(TestMedia.dir, "materials.json")
            data.writeText(
                """{"types": [], "themePackages": [], "banners": [], "config": {}, "materials": [
                  {"id": 901, "materialId": "901", "typeId": "9", "localType": "EditorMaterial2026", "material_name": "Neon", "material_paper": "Make @Video a neon night"},
                  {"id": 902, "materialId": "902", "typeId": "9", "localType": "EditorMaterial2026", "material_name": "Snow", "material_paper": "Let it snow on @Video"}]}"""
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

    /** Answers the picker the editor opened with [path]. */
    private fun pick(activity: Activity, vararg extras: Pair<String, Any>) {
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(NativeSelectPictureActivity::class.java.name, request.intent.component?.className)
        val data = Intent()
        extras.forEach { (k, v) -> if (v is Long) data.putExtra(k, v) else data.putExtra(k, v.toString()) }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
    }

    /** A device always has an android id; the AI requests' uuId is made from it. */
    @Before
    fun androidId() {
        Settings.System.putString(app.contentResolver, "android_id", "0123456789abcdef")
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // the studio table is opened (its columns brought up to date) before the page's threads use it
        StudioDatabase.countRecords(app)
    }

    @Test
    fun slotsReferencesSamplesAndUploadsThenTheJobRunsToItsResult() {
        val activity = Robolectric.buildActivity(AIEditorActivity::class.java, AIEditorIntents.createIntent(app, null, "home", 0)).setup().get()
        val b = activity.binding

        // inspiration samples from the material list; a tap fills the prompt
        TestMedia.waitFor { (b.rvSamples.adapter?.itemCount ?: 0) == 2 }
        assertEquals(2, b.rvSamples.adapter!!.itemCount)
        b.rvSamples.measure(0, 0)
        b.rvSamples.layout(0, 0, 1000, 300)
        b.rvSamples.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("Make @Video a neon night", b.etPrompt.text.toString())

        // a 4 s red video in its slot: prepared, uploaded, shown
        assertTrue(!b.tvCreate.isEnabled)
        b.flVideoArea.performClick()
        val video = colourVideo(File(TestMedia.dir, "red.mp4"), "red", 4)
        pick(activity, "result_path" to video.path, "result_duration_ms" to 4000L)
        TestMedia.waitFor { activity.vm.isVideoReady() }
        assertTrue(activity.vm.isVideoReady())
        assertTrue(activity.vm.uiState.value!!.url.isNotBlank())
        assertEquals("ai_editor_5s", activity.vm.getTemplateKey())
        assertTrue(b.tvCreate.isEnabled)

        // two reference pictures in their slots, uploaded one at a time (Robolectric's native graphics
        // aborted at times when both were decoded at once, each on its own IO thread)
        val picture = File(TestMedia.dir, "ref.png")
        ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=blue:s=64x64", "-frames:v", "1", picture.path).start().waitFor()
        repeat(2) { n ->
            b.ivAddImage.performClick()
            pick(activity, "result_path" to picture.path)
            TestMedia.waitFor { activity.vm.imageSlots.value.orEmpty().count { it.state == AIEditorViewModel.MediaState.SUCCESS } == n + 1 }
        }
        assertEquals(2, b.llImages.childCount)
        assertTrue(activity.vm.imageSlots.value!!.all { it.uploadUrl.isNotBlank() })

        // @references go in at the cursor; the previous prompt can be undone and redone
        activity.setPromptSuppressed("Swap ")
        b.tvRefPic.performClick()
        b.tvRefVideo.performClick()
        assertEquals("Swap @Pic2 @Video ", b.etPrompt.text.toString())
        assertEquals("18/1500", b.tvPromptCount.text.toString())
        b.ivUndo.performClick()
        assertEquals("Swap @Pic2 ", b.etPrompt.text.toString())
        b.ivRedo.performClick()
        assertEquals("Swap @Pic2 @Video ", b.etPrompt.text.toString())

        // create: the preflight passes (15 of 20 points), the job is recorded and the worker runs it
        // on the AI server; the page follows it to the result page
        while (shadowOf(activity).nextStartedActivity != null) Unit // the pickers opened above
        b.tvCreate.performClick()
        awaitResultPage(activity)
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(NativeAiVideoResultActivity::class.java.name, result.component!!.className)
        val work = StudioDatabase.queryVisibleRecords(app).single()
        assertEquals("aiEditor", work.aiType)
        assertEquals(0, work.resultStatus)
        // the result is made from the video: its first frame is the video's red with the pictures' blue blended in
        val (red, green, blue) = averageColour(File(work.path))
        assertTrue("$red $green $blue", red > 60 && blue > 60 && green < 20)
        assertTrue(activity.isFinishing)
    }

    /** A typed prompt reaches the request: one with a word listed in stubs/data/moderation.json is
     *  refused, and the work waits at status 7 with the rewrite the studio offers. */
    @Test
    fun aRefusedPromptEndsInTheRewriteOffer() {
        val activity = Robolectric.buildActivity(AIEditorActivity::class.java, AIEditorIntents.createIntent(app, null, "home", 0)).setup().get()
        val b = activity.binding
        b.flVideoArea.performClick()
        val video = colourVideo(File(TestMedia.dir, "red.mp4"), "red", 4)
        pick(activity, "result_path" to video.path, "result_duration_ms" to 4000L)
        TestMedia.waitFor { activity.vm.isVideoReady() }
        b.etPrompt.setText("a violent storm over @Video")

        b.tvCreate.performClick()
        // (a refused work is kept off the studio's visible list: it is read by its id)
        TestMedia.waitFor { StudioDatabase.countRecords(app) == 1 }
        val id = StudioDatabase.queryIds(app, "aiType = ?", arrayOf("aiEditor")).single()
        TestMedia.waitFor { StudioDatabase.queryById(app, id)!!.resultStatus in listOf(0, 5, 7) }
        val work = StudioDatabase.queryById(app, id)!!
        assertEquals(7, work.resultStatus)
        assertEquals("a calm storm over <<<video_1>>>", work.moderationRewriteText)
    }

    @Test
    fun aStudioWorkIsRestoredWithItsPromptAndVideo() {
        val video = TestMedia.clip("four.mp4", 4)
        val id = StudioDatabase.insertRecord(app, mapOf("aiType" to "aiEditor", "content" to "Make @Video rain"), "5", "")
        StudioDatabase.saveResult(app, id, mapOf("resultStatus" to 0, "path" to video.path))

        val activity = Robolectric.buildActivity(AIEditorActivity::class.java, AIEditorIntents.createIntent(app, null, "studio", id)).setup().get()
        TestMedia.waitFor { activity.vm.uiState.value?.localPath == video.path }
        assertEquals("Make @Video rain", activity.binding.etPrompt.text.toString())
        assertEquals(video.path, activity.vm.uiState.value!!.localPath)
        assertEquals(View.GONE, activity.binding.llVideoEmpty.visibility)
    }
}
