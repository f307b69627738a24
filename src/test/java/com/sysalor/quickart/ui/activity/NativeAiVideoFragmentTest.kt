package com.sysalor.quickart.ui.activity

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.PointsServer
import java.time.Duration

@RunWith(AppTestRunner::class)
class NativeAiVideoFragmentTest {
    private lateinit var points: PointsServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        points = PointsServer(0).also { it.start() }
        System.setProperty("quickart.points.url", points.url())
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().build(), WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS)
    }

    @After
    fun tearDown() {
        points.stop()
        System.clearProperty("quickart.points.url")
    }

    private fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }

    /** Job 6: a typed prompt passes the points check, becomes a studio work with its AI job, and the result page follows it. */
    @Test
    fun promptIsSubmittedAsAStudioWorkAndItsResultPageOpens() {
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().visible().get()
        activity.findViewById<View>(R.id.aiVideoTab).performClick()
        idle()
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<NativeAiVideoFragment>().single()
        val b = tab.binding!!
        // Nothing typed: the button refuses.
        assertEquals(false, b.tvGenerate.isEnabled)
        b.etPrompt.setText("a cat surfing at dawn")
        b.tvGenerate.performClick()

        var started: android.content.Intent? = null
        val seen = ArrayList<String>()
        runMainUntil(30_000) {
            started = shadowOf(activity).nextStartedActivity
            started?.let { seen.add(it.toString()) }
            started?.component?.className == NativeAiVideoResultActivity::class.java.name
        }
        assertEquals(NativeAiVideoResultActivity::class.java.name, started!!.component!!.className)
        val id = started!!.getIntExtra("studio_id", -1)
        val work = StudioDatabase.queryById(app, id)!!
        assertEquals("a cat surfing at dawn", work.content)
        assertEquals("aiTextToVideo3", work.featureKey)
        assertNotNull(WorkManager.getInstance(app).getWorkInfosByTag("studio_$id").get().singleOrNull())
        assertEquals("", b.etPrompt.text.toString())
    }
}
