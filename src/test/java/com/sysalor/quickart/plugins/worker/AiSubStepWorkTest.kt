package com.sysalor.quickart.plugins.worker

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.WorkManagerTestInitHelper
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.repository.multipart.energy.TextToVideoExtendMultipartImpl
import com.sysalor.quickart.R
import com.sysalor.quickart.server.ai.AiServiceSetup
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import com.sysalor.quickart.ui.activity.studio.StudioDbHelper
import kotlinx.coroutines.runBlocking
import okio.Buffer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.AiServer
import com.obsavel.libenjoyvideoeditor.TestMedia
import java.io.File

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class AiSubStepWorkTest {
    private lateinit var server: AiServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        server = AiServer(0).also { it.start() }
        System.setProperty("quickart.ai.url", server.url())
        System.setProperty("quickart.ai.publicKey", server.publicKey())
        Settings.System.putString(app.contentResolver, "android_id", "0123456789abcdef")
        AiServiceSetup.initialize(app)
        // An earlier test's drain, suspended when its main looper was reset, stays marked as running.
        AiWorkerUtil.draining = false
        // The host's part: WorkManager as the manifest's initializer sets it up, its own threads.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().build(), WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS)
    }

    @After
    fun tearDown() {
        runCatching { server.stop() }
        System.clearProperty("quickart.ai.url")
        System.clearProperty("quickart.ai.publicKey")
    }

    /** What the AI video tab hands the worker: a text-to-video job saved first as a studio work. */
    private fun submit(activity: FragmentActivity, prompt: String): Pair<Int, Boolean> {
        val params = linkedMapOf<String, Any?>(
            "content" to prompt,
            "aiType" to "aiTextToVideo3",
            "paramsJson" to """{"model":"aiqi","duration":"4s","prompt":"{prompt}","platFormId":"aiqi"}""",
            "duration" to "4",
            "ratio" to "16:9",
        )
        val id = StudioDbHelper.insertStudioRecord(app, "4s", params)
        params["studioDataID"] = id
        return id to AiWorkerUtil.startSubStepWorkerOrQueue(activity, params)
    }

    @Test
    fun submittedJobRunsInTheWorkerToAStudioResultWithItsNotification() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val (id, started) = submit(activity, "a cat surfing")
        assertTrue(started)

        runMainUntil(60_000) { StudioDatabase.queryById(app, id)!!.resultStatus == 0 && AiWorkerUtil.pendingWorkIds.isEmpty() }
        val work = StudioDatabase.queryById(app, id)!!
        assertEquals(0, work.resultStatus)
        // a video made from the prompt: its picture and the prompt spoken
        assertEquals(listOf("video", "audio"), TestMedia.streams(File(work.path)))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(app.getString(R.string.aiDes1), shadowOf(manager).getNotification(10001).extras.getCharSequence("android.text").toString())
    }

    /** The observer tells a failed job in its notification, marks the work failed and frees its place. */
    @Test
    fun failedJobIsToldInItsNotificationAndFreesItsPlace() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        server.stop()
        val (id, started) = submit(activity, "a dog skiing")
        assertTrue(started)

        runMainUntil(60_000) { AiWorkerUtil.pendingWorkIds.isEmpty() }
        assertEquals(4, StudioDatabase.queryById(app, id)!!.resultStatus)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(app.getString(2131820831), shadowOf(manager).getNotification(10001).extras.getCharSequence("android.text").toString())
    }

    @Test
    fun jobsPastTheLimitWaitInTheQueueAndStartWhenOneEnds() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val submitted = (1..7).map { submit(activity, "prompt $it") }
        assertEquals(List(6) { true } + false, submitted.map { it.second })
        val queued = submitted.last().first
        // It waits in the studio as queued (6) until the running ones end.
        runMainUntil(30_000) { StudioDatabase.queryById(app, queued)!!.resultStatus == 6 }
        assertEquals(6, StudioDatabase.queryById(app, queued)!!.resultStatus)

        runMainUntil(120_000) { StudioDatabase.queryById(app, queued)!!.resultStatus == 0 }
        assertEquals(List(7) { 0 }, submitted.map { StudioDatabase.queryById(app, it.first)!!.resultStatus })
        // Downloads running side by side all save under the app's files (none under a "null" folder).
        submitted.forEach { assertTrue(StudioDatabase.queryById(app, it.first)!!.path.startsWith(app.filesDir.path)) }
    }

    /** A continuation whose model options are empty still names the video it extends. */
    @Test
    fun anExtendWithoutModelOptionsNamesItsVideo() = runBlocking {
        val parts = TextToVideoExtendMultipartImpl().apply {
            aiServiceConfig = AiServiceConfig(); platFormId = "aiqi"; videoId = "video-1"; paramsJson = ""
        }.getMultipartBodyParts()
        val content = parts.single { it.headers!!["Content-Disposition"]!!.contains("name=\"content\"") }
        assertEquals("video-1", JSONObject(Buffer().also { content.body.writeTo(it) }.readUtf8()).getString("video_id"))
    }
}
