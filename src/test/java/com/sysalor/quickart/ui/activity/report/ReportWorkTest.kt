package com.sysalor.quickart.ui.activity.report

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.ReportServer
import java.io.ByteArrayInputStream
import java.io.File
import java.util.zip.ZipInputStream

/**
 * A work is reported with a reason from the server (and free text where the
 * reason takes it); the work goes up zipped to the token's bucket and the record is sent.
 */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class ReportWorkTest {
    private lateinit var server: ReportServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private lateinit var work: File

    @Before
    fun setUp() {
        server = ReportServer(0).also { it.start() }
        System.setProperty("quickart.report.url", server.url())
        System.setProperty("quickart.report.uploadQuery.url", server.uploadQueryUrl())
        work = File(app.filesDir, "work.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quickart.report.url")
        System.clearProperty("quickart.report.uploadQuery.url")
    }

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    private fun View.editText(): EditText? = when (this) {
        is EditText -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).editText() }
        else -> null
    }

    /** Taps the reason row (the text's parent), then the submit button, and waits for the record. */
    private fun report(root: () -> View, reason: String, submit: String, text: String? = null) {
        runMainUntil { root().withText(reason) != null }
        (root().withText(reason)!!.parent as View).performClick()
        if (text != null) root().editText()!!.setText(text)
        root().withText(submit)!!.performClick()
        runMainUntil { server.records().isNotEmpty() }
    }

    private fun uploadedEntry(): String {
        val upload = server.uploads().single()
        assertEquals(ReportServer.upToken(), upload.fields["token"])
        assertEquals("report/${upload.fileName}", upload.fields["key"])
        return ZipInputStream(ByteArrayInputStream(upload.file)).use { it.nextEntry!!.name }
    }

    @Test
    fun bottomSheetOverAnActivity_reasonWithFreeText() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ReportLauncher.launch(host, work.path)
        val sheet = ShadowDialog.getLatestDialog() as NativeReportBottomSheet
        val submit = host.getString(com.sysalor.quickart.R.string.str_stop_report_submit)
        report({ sheet.window!!.decorView }, "Something else", submit, "copies my photo")

        val record = server.records().single()
        assertEquals("Something else", record["feedbackType"])
        assertEquals("copies my photo", record["feedbackContent"])
        assertEquals("2", record["type"])
        assertEquals(record["zipUrlKey"], server.uploads().single().fields["key"])
        assertEquals("work.mp4", uploadedEntry())
        runMainUntil { !sheet.isShowing }
        assertTrue(!sheet.isShowing)
    }

    @Test
    fun fullScreenWithoutAHost_reasonWithoutText() {
        ReportLauncher.launch(app, work.path)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(NativeReportActivity::class.java.name, started.component!!.className)
        val activity = Robolectric.buildActivity(NativeReportActivity::class.java, started).setup().get()
        val submit = activity.getString(com.sysalor.quickart.R.string.action_submit)
        report({ activity.window.decorView }, "Spam or scam", submit)

        val record = server.records().single()
        assertEquals("Spam or scam", record["feedbackType"])
        assertEquals("", record["feedbackContent"])
        assertEquals("work.mp4", uploadedEntry())
        runMainUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
