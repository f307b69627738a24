package com.sysalor.quickart.ui.activity.studio

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.airbnb.lottie.LottieAnimationView
import androidx.work.Configuration
import androidx.work.testing.WorkManagerTestInitHelper
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.server.ai.AiServiceSetup
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.NativeStudioFragment
import com.sysalor.quickart.ui.activity.videoextend.VideoExtendActivity
import com.sysalor.quickart.ui.dialog.ModerationRewriteDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.AiServer
import stubs.server.PointsServer
import java.io.File
import java.time.Duration

/** Its own sandbox: FileProvider keeps the file roots of the first app data folder it saw. */
class StudioSheetsRunner(testClass: Class<*>) : AppTestRunner(testClass) {
    override val sandboxMarker = "com.sysalor.quickart.ui.activity.studio.StudioSheetsRunner.SandboxMarker"
}

/** The studio's details sheet, share and moderation rewrite, each from the studio tab. */
@RunWith(StudioSheetsRunner::class)
class StudioSheetsTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    private fun idle(rounds: Int = 20) = repeat(rounds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }

    private fun openStudio(): Pair<NativeMainActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().visible().get()
        activity.findViewById<View>(R.id.studioTab).performClick()
        idle()
        val studio = activity.supportFragmentManager.fragments.filterIsInstance<NativeStudioFragment>().single().requireView()
        return activity to studio.findViewById(R.id.recycler_view)
    }

    private fun find(root: View, text: String): View? = if (root is TextView && root.text.toString() == text) root
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    /** A finished text-to-video work with its video in the app's files. */
    private fun finishedVideo(prompt: String): Int {
        val video = File(app.filesDir, "result.mp4").apply { writeBytes(ByteArray(64)) }
        val id = StudioDatabase.insertRecordFromParams(app, "4", mapOf("aiType" to "aiTextToVideo3", "content" to prompt))
        StudioDatabase.saveResult(app, id, mapOf("resultStatus" to 0, "path" to video.path, "resultType" to "video"))
        return id
    }

    /** Opens the studio and taps the newest card: the preview sheet. */
    private fun openPreview(): Pair<NativeMainActivity, NativeStudioPreviewDialog> {
        val (activity, list) = openStudio()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle(2)
        return activity to ShadowDialog.getLatestDialog() as NativeStudioPreviewDialog
    }

    /** The preview's model chip opens the details sheet; its regenerate takes the work to the AI video tab. */
    @Test
    fun modelChipOpensTheDetailsSheet() {
        val id = finishedVideo("a cat surfing")
        val (activity, preview) = openPreview()

        val label = app.getString(R.string.studio_native_ai_text_to_video_result_model)
        (find(preview.window!!.decorView, label)!!.parent as View).performClick()
        idle(2)
        val details = ShadowDialog.getLatestDialog() as NativeGenerationDetailsDialog
        assertTrue(details.isShowing)
        assertTrue(find(details.window!!.decorView, "a cat surfing") != null)

        find(details.window!!.decorView, app.getString(R.string.regenerate))!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NativeMainActivity::class.java.name, started.component?.className)
        assertEquals(id, started.getIntExtra("extra_make_similar_studio_id", -1))
    }

    /** With two works the preview opens with its slide guide over the pager. */
    @Test
    fun previewOfTwoWorksShowsItsSlideGuide() {
        finishedVideo("a cat surfing")
        finishedVideo("a dog skiing")
        val (_, preview) = openPreview()
        assertTrue(preview.isShowing)
        fun guide(v: View): LottieAnimationView? = v as? LottieAnimationView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { guide(g.getChildAt(it)) } }
        val slide = guide(preview.window!!.decorView)!!
        runMainUntil(30_000, Duration.ofMillis(100)) { slide.composition != null }
        assertTrue(slide.composition != null)
    }

    /** Regenerate on a video-extension work opens its extension page with the source video and prompt. */
    @Test
    fun extensionWorkIsRegeneratedOnItsExtensionPage() {
        val source = File(app.filesDir, "source.mp4").apply { writeBytes(ByteArray(64)) }
        val video = File(app.filesDir, "extended.mp4").apply { writeBytes(ByteArray(64)) }
        val id = StudioDatabase.insertRecordFromParams(app, "5", mapOf("aiType" to "aiVideoExtend", "content" to "the cat jumps", "extendSourcePath" to source.path))
        StudioDatabase.saveResult(app, id, mapOf("resultStatus" to 0, "path" to video.path, "resultType" to "video"))
        val (activity, preview) = openPreview()

        (find(preview.window!!.decorView, app.getString(R.string.studio_native_ai_text_to_video_result_model))!!.parent as View).performClick()
        idle(2)
        val details = ShadowDialog.getLatestDialog() as NativeGenerationDetailsDialog
        find(details.window!!.decorView, app.getString(R.string.regenerate))!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoExtendActivity::class.java.name, started.component?.className)
        assertEquals(source.path, started.getStringExtra("video_extend_restore_source_path"))
        assertEquals("the cat jumps", started.getStringExtra("video_extend_restore_prompt"))
    }

    /** Share: a share entry hands the work's file to the target app through the app's FileProvider. */
    @Test
    fun shareEntrySendsTheWorkFileToTheTargetApp() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.instagram.android" })
        finishedVideo("a cat surfing")
        val (activity, preview) = openPreview()

        (find(preview.window!!.decorView, app.getString(R.string.app_share_to_instagram))!!.parent as View).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.instagram.android", send.`package`)
        assertEquals("video/mp4", send.type)
        assertEquals("${app.packageName}.fileprovider", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
        assertFalse(preview.isShowing)
    }

    /** Moderation rewrite: a work the server refuses offers its rewrite; retry runs the rewritten prompt to a result. */
    @Test
    fun refusedWorkIsRetriedWithItsRewrite() {
        val points = PointsServer(0).also { it.start() }
        val ai = AiServer(0).also { it.start() }
        try {
            System.setProperty("quickart.points.url", points.url())
            System.setProperty("quickart.ai.url", ai.url())
            System.setProperty("quickart.ai.publicKey", ai.publicKey())
            Settings.System.putString(app.contentResolver, "android_id", "0123456789abcdef")
            AiServiceSetup.initialize(app)
            WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().build(), WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS)
            AiWorkerUtil.draining = false
            // The job as the AI video tab hands it to the worker (after the start, which restarts the
            // unfinished works it finds); the server refuses its prompt with a rewrite: status 7.
            val (activity, list) = openStudio()
            val params = linkedMapOf<String, Any?>(
                "aiType" to "aiTextToVideo3", "content" to "a violent dancer",
                "paramsJson" to """{"model":"aiqi","prompt":"{prompt}","platFormId":"aiqi"}""",
            )
            val id = StudioDatabase.insertRecordFromParams(app, "4", params)
            AiWorkerUtil.startSubStepWorkerOrQueue(activity, params + ("studioDataID" to id))
            runMainUntil(60_000) { StudioDatabase.queryById(app, id)!!.resultStatus == 7 && AiWorkerUtil.pendingWorkIds.isEmpty() }
            idle()

            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            idle(2)
            val dialog = ShadowDialog.getLatestDialog() as ModerationRewriteDialog
            assertEquals("a calm dancer", dialog.binding.tvRevisedContent.text.toString())
            dialog.binding.btnRegenerate.performClick()
            runMainUntil(60_000) { StudioDatabase.queryById(app, id)!!.resultStatus == 0 }
            val work = StudioDatabase.queryById(app, id)!!
            assertEquals(0, work.resultStatus)
            assertEquals("a calm dancer", JSONObject(work.configJson).getString("content"))
            assertTrue(work.moderationRetryAttempted)
        } finally {
            points.stop()
            ai.stop()
            listOf("quickart.points.url", "quickart.ai.url", "quickart.ai.publicKey").forEach { System.clearProperty(it) }
        }
    }

    /** A work waiting for its result (submitted, status 2) shows the generating animation on its card. */
    @Test
    fun submittedWorkShowsTheGeneratingCard() {
        val (_, list) = openStudio()
        val id = StudioDatabase.insertRecordFromParams(app, "4", mapOf("aiType" to "aiTextToVideo3", "content" to "a cat surfing"))
        StudioDatabase.saveResult(app, id, mapOf("resultStatus" to 2, "mck_key" to "task-1"))
        AiWorkerUtil.postStudioRefresh()
        idle()

        val card = list.findViewHolderForAdapterPosition(0) as StudioViewHolder
        assertEquals(View.VISIBLE, card.binding.lottie.visibility)
    }
}
