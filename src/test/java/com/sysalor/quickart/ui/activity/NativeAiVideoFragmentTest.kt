package com.sysalor.quickart.ui.activity

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.server.ai.AiServiceSetup
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.averageColour
import com.sysalor.quickart.testing.mediaDuration
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.testing.tapText
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoContinuationBottomSheet
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import com.sysalor.quickart.ui.dialog.RatingAskDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.AiServer
import stubs.server.PointsServer
import java.io.File
import java.time.Duration

@RunWith(AppTestRunner::class)
class NativeAiVideoFragmentTest {
    private lateinit var points: PointsServer
    private lateinit var ai: AiServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        points = PointsServer(0).also { it.start() }
        System.setProperty("quickart.points.url", points.url())
        ai = AiServer(0).also { it.start() }
        System.setProperty("quickart.ai.url", ai.url())
        System.setProperty("quickart.ai.publicKey", ai.publicKey())
        Settings.System.putString(app.contentResolver, "android_id", "0123456789abcdef")
        AiServiceSetup.initialize(app)
        AiWorkerUtil.draining = false
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().build(), WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS)
    }

    @After
    fun tearDown() {
        points.stop()
        ai.stop()
        listOf("quickart.points.url", "quickart.ai.url", "quickart.ai.publicKey").forEach { System.clearProperty(it) }
    }

    private fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }

    /** The AI video tab of the main screen with [prompt] typed and sent; the intent it started last. */
    private fun submitFromTheTab(prompt: String): Pair<NativeAiVideoFragment, Intent?> {
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().visible().get()
        activity.findViewById<View>(R.id.aiVideoTab).performClick()
        idle()
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<NativeAiVideoFragment>().single()
        val b = tab.binding!!
        // Nothing typed: the button refuses.
        assertEquals(false, b.tvGenerate.isEnabled)
        b.etPrompt.setText(prompt)
        b.tvGenerate.performClick()

        var started: Intent? = null
        runMainUntil(30_000) {
            started = shadowOf(activity).nextStartedActivity
            started?.component?.className == NativeAiVideoResultActivity::class.java.name
        }
        return tab to started
    }

    /** A typed prompt passes the points check, becomes a studio work with its AI job, and the result page follows it. */
    @Test
    fun promptIsSubmittedAsAStudioWorkAndItsResultPageOpens() {
        val (tab, started) = submitFromTheTab("a cat surfing at dawn")
        val b = tab.binding!!
        assertEquals(NativeAiVideoResultActivity::class.java.name, started!!.component!!.className)
        val id = started.getIntExtra("studio_id", -1)
        val work = StudioDatabase.queryById(app, id)!!
        assertEquals("a cat surfing at dawn", work.content)
        assertEquals("aiTextToVideo3", work.featureKey)
        assertNotNull(WorkManager.getInstance(app).getWorkInfosByTag("studio_$id").get().singleOrNull())
        assertEquals("", b.etPrompt.text.toString())
    }

    /** A finished job counts toward the day's rating prompt, which its result page then offers. */
    @Test
    fun finishedJobIsCountedAndItsResultPageOffersTheRating() {
        val (_, started) = submitFromTheTab("a cat surfing at dawn")
        val id = started!!.getIntExtra("studio_id", -1)
        runMainUntil(60_000) { StudioDatabase.queryById(app, id)!!.resultStatus == 0 && AiWorkerUtil.pendingWorkIds.isEmpty() }

        Robolectric.buildActivity(NativeAiVideoResultActivity::class.java, started).setup()
        runMainUntil(30_000, Duration.ofMillis(100)) { ShadowDialog.getLatestDialog() is RatingAskDialog }
        assertTrue(ShadowDialog.getLatestDialog() is RatingAskDialog)
    }

    /** Continue on a tab job's result page: a second prompt continues that video (its frames first, then longer). */
    @Test
    fun continueOnTheResultPageContinuesTheVideoWithTheNewPrompt() {
        val (_, started) = submitFromTheTab("a red lighthouse on a cliff at dusk")
        val id = started!!.getIntExtra("studio_id", -1)
        runMainUntil(60_000) { StudioDatabase.queryById(app, id)!!.resultStatus == 0 && AiWorkerUtil.pendingWorkIds.isEmpty() }
        val first = File(StudioDatabase.queryById(app, id)!!.path)

        val page = Robolectric.buildActivity(NativeAiVideoResultActivity::class.java, started).setup().visible().get()
        runMainUntil(30_000, Duration.ofMillis(100)) { page.binding.btnContinue.isEnabled }
        page.binding.btnContinue.performClick()
        val sheet = ShadowDialog.getShownDialogs().filterIsInstance<NativeAiVideoContinuationBottomSheet>().single()
        sheet.editText.setText("the lighthouse beam sweeps over green waves")
        idle()
        sheet.window!!.decorView.tapText(app.getString(R.string.send))

        runMainUntil(60_000) { StudioDatabase.queryVisibleRecords(app).any { it.aiType == "aiTextToVideoExtend" && it.resultStatus == 0 } }
        val next = StudioDatabase.queryVisibleRecords(app).single { it.aiType == "aiTextToVideoExtend" }
        assertEquals(0, next.resultStatus)
        assertTrue(ai.jobText(next.dataKey)!!.contains("\"prompt\":\"the lighthouse beam sweeps over green waves\""))
        val continued = File(next.path)
        val (r0, g0, b0) = averageColour(first)
        val (r1, g1, b1) = averageColour(continued)
        assertTrue("$r0 $g0 $b0 / $r1 $g1 $b1", Math.abs(r0 - r1) < 8 && Math.abs(g0 - g1) < 8 && Math.abs(b0 - b1) < 8)
        assertTrue("${mediaDuration(first)} ${mediaDuration(continued)}", mediaDuration(continued) > mediaDuration(first))
    }
}
