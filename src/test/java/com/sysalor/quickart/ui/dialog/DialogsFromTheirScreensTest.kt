package com.sysalor.quickart.ui.dialog

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.plugins.worker.ModerationRetryGateResult
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.NativeStudioFragment
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity
import com.sysalor.quickart.ui.activity.report.NativeReportActivity
import com.sysalor.quickart.ui.activity.template.NativeTemplateCreateActivity
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.ui.model.MultiPara
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The shared dialogs as the screens that show them open them. */
@RunWith(AppTestRunner::class)
class DialogsFromTheirScreensTest {

    private fun createPage(function: String): NativeTemplateCreateActivity {
        val material = MaterialBean(id = 9, materialName = "Duo", multiPara = MultiPara(platform = "texttovideonew", function = function))
        val intent = Intent(ApplicationProvider.getApplicationContext(), NativeTemplateCreateActivity::class.java)
            .putExtra("material", material)
        return Robolectric.buildActivity(NativeTemplateCreateActivity::class.java, intent).setup().get()
            .also { ShadowLooper.idleMainLooper() }
    }

    /** The template page's info button opens the info dialog; its got-it closes it. */
    @Test
    fun templatePageInfoButtonOpensTheInfoDialog() {
        val page = createPage("image")
        page.topBinding.btnInfo.performClick()
        val info = ShadowDialog.getLatestDialog() as InfoDialog
        assertTrue(info.isShowing)
        info.window!!.decorView.findViewWithText(page.getString(R.string.ixksjdpos1)).performClick()
        assertFalse(info.isShowing)
    }

    /** On an element (multi-subject) template, the prompt help button opens the tutorial. */
    @Test
    fun elementTemplateHelpOpensTheTutorial() {
        val page = createPage("element")
        page.binding.btnPromptHelp.performClick()
        val tutorial = ShadowDialog.getLatestDialog()
        assertTrue(tutorial is TutorialDialog && tutorial.isShowing)
    }

    /** Leaving the AI video result while its work is still generating asks first; continuing in the background closes it. */
    @Test
    fun aiVideoResultAsksBeforeLeavingAGeneratingWork() {
        val result = Robolectric.buildActivity(NativeAiVideoResultActivity::class.java, Intent().putExtra("studio_id", 41)).setup().get()
        ShadowLooper.idleMainLooper()
        result.findViewById<android.view.View>(R.id.btnBack).performClick()
        val confirm = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertTrue(confirm.isShowing)
        assertFalse(result.isFinishing)
        confirm.window!!.decorView.findViewWithText(result.getString(R.string.s_5005)).performClick()
        // Notifications are off: the page first offers to turn them on, and closes once answered.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        val notice = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals(result.getString(R.string.s_5040), notice.title)
        assertFalse(result.isFinishing)
        notice.window!!.decorView.findViewWithText(result.getString(R.string.s_2062)).performClick()
        assertTrue(result.isFinishing)
    }

    /** The report page's submit shows the loading dialog while the report goes out. */
    @Test
    fun reportSubmitShowsTheLoadingDialog() {
        val file = java.io.File.createTempFile("work", ".mp4").apply { deleteOnExit() }
        // The page asks the report server for its reasons.
        val server = stubs.server.ReportServer(0).also { it.start() }
        System.setProperty("quickart.report.url", server.url())
        System.setProperty("quickart.report.uploadQuery.url", server.uploadQueryUrl())
        val report = Robolectric.buildActivity(NativeReportActivity::class.java, Intent().putExtra("generate_path", file.path)).setup().get()
        val reason = "Spam or scam"
        runMainUntil(30_000) { runCatching { report.window.decorView.findViewWithText(reason) }.isSuccess }
        report.window.decorView.findViewWithText(reason).performClick()
        report.window.decorView.findViewWithText(report.getString(R.string.action_submit)).performClick()
        val loading = TipsDialogManager.dialogsByContext[report]
        assertTrue(loading is LoadingDialog && loading.isShowing)
        server.stop()
        System.clearProperty("quickart.report.url")
        System.clearProperty("quickart.report.uploadQuery.url")
    }

    /** A studio retry refused by the daily limit shows the limit dialog on the main screen's studio tab. */
    @Test
    fun studioRetryOverTheDailyLimitShowsTheLimitDialog() {
        val main = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        main.findViewById<android.view.View>(R.id.studioTab).performClick()
        ShadowLooper.idleMainLooper()
        val studio = main.supportFragmentManager.fragments.first { it is NativeStudioFragment } as NativeStudioFragment
        val refused = ModerationRetryGateResult(false, AiWorkerUtil.ModerationRetryGateFailure.DAILY_LIMIT, 0)
        kotlinx.coroutines.runBlocking { studio.showModerationRetryGateFailure(refused) }
        val limit = ShadowDialog.getLatestDialog() as TaskLimitDialog
        assertTrue(limit.isShowing)
        assertEquals(main.getString(R.string.task_limit_daily_title), limit.title)
    }

    private fun android.view.View.findViewWithText(text: String): android.view.View {
        fun find(v: android.view.View): android.view.View? = when {
            v is android.widget.TextView && v.text.toString() == text -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var v = find(this)!!
        while (!v.hasOnClickListeners()) v = v.parent as android.view.View
        return v
    }
}
