package com.sysalor.quickart.ui.activity.image

import android.app.Activity
import android.app.Application
import com.sysalor.quickart.App
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.Settings
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.sysalor.quickart.R
import com.sysalor.quickart.server.ai.AiServiceSetup
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity
import com.sysalor.quickart.ui.activity.gallery.NativeSelectPictureActivity
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.server.AiServer
import java.io.File

/**
 * An image tool takes its inputs (prompt, photos from the picker), hands the
 * job to the AI worker and opens the result page; the worker's result comes from the AI server.
 */
@RunWith(AppTestRunner::class)
@Config(application = App::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NativeImageToolActivityTest {
    private lateinit var server: AiServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        server = AiServer(0).also { it.start() }
        System.setProperty("quickart.ai.url", server.url())
        System.setProperty("quickart.ai.publicKey", server.publicKey())
        Settings.System.putString(app.contentResolver, "android_id", "0123456789abcdef")
        AiServiceSetup.initialize(app)
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quickart.ai.url")
        System.clearProperty("quickart.ai.publicKey")
    }

    private fun open(mode: String) = Robolectric.buildActivity(
        NativeImageToolActivity::class.java, Intent(app, NativeImageToolActivity::class.java).putExtra("mode", mode)
    ).setup().get()

    /** Submits, then follows the job to the result page and to its finished studio record. */
    private fun processAndAwaitResult(activity: NativeImageToolActivity): File {
        activity.findViewById<View>(R.id.tvToolProcess).performClick()
        runMainUntil { activity.isFinishing }
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(NativeAiVideoResultActivity::class.java.name, result.component!!.className)
        val studioId = result.getIntExtra("studio_id", 0)
        runMainUntil(30_000) { StudioDatabase.queryById(app, studioId)?.resultStatus == 0 }
        val work = StudioDatabase.queryById(app, studioId)!!
        assertEquals(0, work.resultStatus)
        assertEquals(activity.mode.aiType, work.aiType)
        return File(work.path).also { assertTrue(it.isFile && it.length() > 0) }
    }

    @Test
    fun textToImage_needsItsPromptThenRunsOnTheAiServer() {
        val activity = open("text2image")
        activity.findViewById<View>(R.id.tvToolProcess).performClick()
        assertEquals(app.getString(R.string.native_image_prompt_required), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).peekNextStartedActivity())

        activity.findViewById<EditText>(R.id.etToolPrompt).setText("a red fox in snow")
        processAndAwaitResult(activity)
        assertTrue(server.lastJobKey() != null)
    }

    @Test
    fun imageBlend_takesTwoPhotosFromThePicker() {
        val activity = open("image_blend")
        val photos = (1..2).map { i ->
            File(app.filesDir, "photo$i.png").apply {
                outputStream().use { Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        fun pick(photo: File) {
            activity.findViewById<View>(R.id.tvToolAlbum).performClick()
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(NativeSelectPictureActivity::class.java.name, picker.intent.component!!.className)
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("result_path", photo.path))
        }
        pick(photos[0])
        // one photo of the two: the tool asks for the second
        activity.findViewById<View>(R.id.tvToolProcess).performClick()
        assertEquals(app.getString(R.string.native_image_select_template), ShadowToast.getTextOfLatestToast())
        pick(photos[1])
        assertEquals(photos.map { it.path }, activity.imagePaths.toList())
        // an image made from the two photos
        assertTrue(BitmapFactory.decodeFile(processAndAwaitResult(activity).path) != null)
    }
}
