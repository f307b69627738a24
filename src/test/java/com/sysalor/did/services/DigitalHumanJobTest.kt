package com.sysalor.did.services

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.sysalor.did.App
import com.sysalor.did.plugins.ServicesPlugin
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.AiServer
import com.obsavel.libenjoyvideoeditor.TestMedia
import java.io.File

/** Dart starts DIDService on services_plugin; text → voice → video on the AI server, reported on its channel. */
@RunWith(AppTestRunner::class)
@Config(application = App::class)
class DigitalHumanJobTest {
    companion object {
        private lateinit var server: AiServer

        // Before the App of the test is created: its start reads the settings.
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = AiServer(0).also { it.start() }
            System.setProperty("did.ai.url", server.url())
            System.setProperty("did.ai.publicKey", server.publicKey())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("did.ai.url")
            System.clearProperty("did.ai.publicKey")
        }
    }

    /** Dart's startService on services_plugin; the system then starts the service, which reports on its own engine. */
    private fun runJob(args: Map<String, Any?>): Map<*, *> {
        val app = ApplicationProvider.getApplicationContext<App>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val engine = FlutterEngine(app).apply { plugins.add(ServicesPlugin(activity)) }
        var answer: Any? = null
        engine.dartExecutor.invokeFromDart("services_plugin", "startService", args, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = throw AssertionError(errorMessage)
            override fun notImplemented() = throw AssertionError("notImplemented")
        })
        assertEquals(args["worksId"], answer)

        val intent = shadowOf(app).nextStartedService
        assertEquals(DIDService::class.java.name, intent.component!!.className)
        // IntentService: the job runs on the service's own thread; the report is sent on the main one.
        val service = Robolectric.buildService(DIDService::class.java, intent).create().startCommand(0, 1).get()
        val serviceEngine = DIDService::class.java.getDeclaredField("flutterEngine").apply { isAccessible = true }.get(service) as FlutterEngine
        runMainUntil(60_000) { serviceEngine.dartExecutor.getSentToDart("services_handle_plugin").isNotEmpty() }
        val report = serviceEngine.dartExecutor.getSentToDart("services_handle_plugin").single()
        assertEquals("onHandleIntent", report.method)
        return report.arguments as Map<*, *>
    }

    @Test
    fun textBecomesVoiceThenVideoReportedBack() {
        val app = ApplicationProvider.getApplicationContext<App>()
        // A device always has an android id; the requests' uuId is made from it.
        Settings.System.putString(app.contentResolver, "android_id", "0123456789abcdef")
        val cover = File(app.filesDir, "cover.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val job = mapOf(
            "worksId" to 7, "worksCover" to cover.path, "voiceContent" to "Hello there", "voiceStyle" to "cheerful",
            "voiceName" to "en-US-JennyNeural", "voiceLang" to "en-US", "isVip" to false,
        )
        val done = runJob(job)
        assertEquals(7, done["worksId"])
        assertEquals(1, done["worksState"])
        val videoPath = done["videoPath"] as String
        assertTrue(videoPath, videoPath.endsWith(".mp4"))
        // a video of the photo with the text spoken
        assertEquals(listOf("video", "audio"), TestMedia.streams(File(videoPath)))
        File(videoPath).delete()

        // No text, no voice: the work fails without a video
        val failed = runJob(job + ("worksId" to 8) + ("voiceContent" to ""))
        assertEquals(8, failed["worksId"])
        assertEquals(-1, failed["worksState"])
        assertEquals("", failed["videoPath"])
    }
}
