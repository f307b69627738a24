package com.sysalor.quickart.ui.activity.aivideo

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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

    private fun open(id: Int, prompt: String) = Robolectric.buildActivity(
        NativeAiVideoResultActivity::class.java,
        NativeAiVideoIntents.createIntent(app, id, prompt, 16.0 / 9, "", 0.0, 0.0, "aiTextToVideo3"),
    ).setup().get()

    /** Job 7: the page waits while the job runs, shows the video when it is done, and offers retry when it fails. */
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
}
