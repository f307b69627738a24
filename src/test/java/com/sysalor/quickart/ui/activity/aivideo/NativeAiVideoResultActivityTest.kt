package com.sysalor.quickart.ui.activity.aivideo

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.WorkManagerTestInitHelper
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.server.ai.AiServiceSetup
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.studio.NativeStudioPreviewDialog
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import com.sysalor.quickart.ui.dialog.RatingAskDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.AiServer
import java.io.File
import java.time.Duration

@RunWith(AppTestRunner::class)
class NativeAiVideoResultActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Runs the main looper about [seconds] of fake time, letting the page's IO reads land. */
    private fun idle(seconds: Int) = repeat(seconds * 10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }

    private fun page(id: Int, prompt: String) = Robolectric.buildActivity(
        NativeAiVideoResultActivity::class.java,
        NativeAiVideoIntents.createIntent(app, id, prompt, 16.0 / 9, "", 0.0, 0.0, "aiTextToVideo3"),
    ).setup()

    private fun open(id: Int, prompt: String) = page(id, prompt).get()

    /** The page waits while the job runs, shows the video when it is done, and offers retry when it fails. */
    @Test
    fun pageWaitsForTheJobThenShowsTheVideoOrTheRetry() {
        val id = StudioDatabase.insertRecordFromParams(app, "4", mapOf("aiType" to "aiTextToVideo3", "content" to "a cat"))
        StudioDatabase.saveResult(app, id, mapOf("resultStatus" to 2, "mck_key" to "k1", "workerId" to "w1"))
        val page = open(id, "a cat")
        idle(1)
        assertEquals(View.VISIBLE, page.binding.loadingContainer.visibility)
        assertFalse(page.binding.btnShare.isEnabled)

        val video = File(app.filesDir, "result.mp4").apply { writeBytes(ByteArray(16)) }
        StudioDatabase.saveResult(app, id, mapOf("resultStatus" to 0, "path" to video.path, "downloadUrl" to "http://127.0.0.1:1/v.mp4"))
        runMainUntil(30_000, Duration.ofMillis(100)) { page.binding.loadingContainer.visibility == View.GONE }
        assertEquals(View.GONE, page.binding.loadingContainer.visibility)
        assertEquals(View.VISIBLE, page.binding.playerVideo.visibility)
        assertTrue(page.binding.btnShare.isEnabled)

        val failed = StudioDatabase.insertRecordFromParams(app, "4", mapOf("aiType" to "aiTextToVideo3", "content" to "a dog"))
        StudioDatabase.saveResult(app, failed, mapOf("resultStatus" to 4, "errorCode" to 5410))
        val failedPage = open(failed, "a dog")
        runMainUntil(30_000, Duration.ofMillis(100)) { failedPage.binding.btnRetry.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.s_5014), failedPage.binding.tvLoadingTitle.text.toString())
        assertEquals(View.VISIBLE, failedPage.binding.btnRetry.visibility)
    }

    /** Sharing the result from its page and coming back offers the rating (the day's first share). */
    @Test
    fun comingBackFromTheFirstShareOffersTheRating() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.instagram.android" })
        // The day's first launch of the main screen: the first share of the day is still to come.
        Robolectric.buildActivity(NativeMainActivity::class.java).setup()
        val video = File(app.filesDir, "result.mp4").apply { writeBytes(ByteArray(16)) }
        val id = StudioDatabase.insertRecordFromParams(app, "4", mapOf("aiType" to "aiTextToVideo3", "content" to "a cat"))
        StudioDatabase.saveResult(app, id, mapOf("resultStatus" to 0, "path" to video.path, "resultType" to "video"))
        val controller = page(id, "a cat")
        val page = controller.get()
        idle(1)

        page.binding.btnShare.performClick()
        val preview = ShadowDialog.getLatestDialog() as NativeStudioPreviewDialog
        val entries = ArrayList<View>().also { preview.window!!.decorView.findViewsWithText(it, app.getString(R.string.app_share_to_instagram), View.FIND_VIEWS_WITH_TEXT) }
        (entries.first().parent as View).performClick()
        assertEquals(Intent.ACTION_SEND, shadowOf(page).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        controller.pause().stop().restart().start().resume()
        idle(1)
        assertFalse(page.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog() is RatingAskDialog)
    }

    /** Retry on a failed work's page runs the job again on that work, up to its video. */
    @Test
    fun retryRunsTheFailedWorkAgainToItsVideo() {
        val ai = AiServer(0).also { it.start() }
        try {
            System.setProperty("quickart.ai.url", ai.url())
            System.setProperty("quickart.ai.publicKey", ai.publicKey())
            Settings.System.putString(app.contentResolver, "android_id", "0123456789abcdef")
            AiServiceSetup.initialize(app)
            WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().build(), WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS)
            AiWorkerUtil.draining = false
            // A VIP user (test-only: the billing stand-in answers unpaid).
            App.app.premiumActive = true
            val id = StudioDatabase.insertRecordFromParams(app, "4", mapOf(
                "aiType" to "aiTextToVideo3", "content" to "a dog",
                "paramsJson" to """{"model":"aiqi","prompt":"{prompt}","platFormId":"aiqi"}""",
            ))
            StudioDatabase.saveResult(app, id, mapOf("resultStatus" to 4, "errorCode" to 5410))
            val page = open(id, "a dog")
            idle(1)

            page.binding.btnRetry.performClick()
            runMainUntil(60_000, Duration.ofMillis(100)) { page.binding.playerVideo.visibility == View.VISIBLE }
            assertEquals(0, StudioDatabase.queryById(app, id)!!.resultStatus)
            assertEquals(View.GONE, page.binding.loadingContainer.visibility)
        } finally {
            ai.stop()
            listOf("quickart.ai.url", "quickart.ai.publicKey").forEach { System.clearProperty(it) }
        }
    }
}
