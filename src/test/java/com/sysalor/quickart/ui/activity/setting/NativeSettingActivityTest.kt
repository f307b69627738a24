package com.sysalor.quickart.ui.activity.setting

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.NormalWebViewActivity
import com.sysalor.quickart.ui.dialog.FeedbackDialog
import common.Logger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.PointsServer
import java.time.Duration

/** The settings screen's rows, reached from the main screen's settings entry. */
@RunWith(AppTestRunner::class)
class NativeSettingActivityTest {

    private var server: PointsServer? = null

    @After
    fun tearDown() {
        server?.stop()
        System.clearProperty("quickart.points.url")
        Logger.loggedIn = false
    }

    private fun settle(until: () -> Boolean) = runMainUntil(30_000, Duration.ofMillis(100), done = until)

    private fun View.withText(text: String): View {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(this)!!
    }

    /** The settings page as the main screen opens it (its settings entry). */
    private fun openSettings(): NativeSettingActivity {
        Settings.System.putString(App.app.contentResolver, "android_id", "0123456789abcdef") // the device's id
        val main = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tvSettings).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(NativeSettingActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(NativeSettingActivity::class.java, started).setup().get()
    }

    private fun NativeSettingActivity.tapRow(label: Int): Intent? {
        window.decorView.withText(getString(label)).performClick()
        return shadowOf(this).nextStartedActivity
    }

    /** Language, privacy, terms open their pages; feedback opens the feedback sheet, whose submit thanks and closes. */
    @Test
    fun rowsOpenTheirPagesAndTheFeedbackSheet() {
        val settings = openSettings()
        assertEquals(NativeLanguageSettingActivity::class.java.name, settings.tapRow(R.string.setting_language)?.component?.className)
        val privacy = settings.tapRow(R.string.setting_privacy)!!
        assertEquals(NormalWebViewActivity::class.java.name, privacy.component?.className)
        assertTrue(privacy.getStringExtra("page_url")!!.endsWith("App_PrivacyPolicy"))
        assertTrue(settings.tapRow(R.string.setting_terms)!!.getStringExtra("page_url")!!.endsWith("App_TermsOfService"))

        settings.tapRow(R.string.setting_feedback)
        val feedback = ShadowDialog.getLatestDialog() as FeedbackDialog
        assertTrue(feedback.isShowing)
        feedback.input.setText("the export stops at 90%")
        feedback.submit.performClick()
        assertFalse(feedback.isShowing)
        assertEquals(settings.getString(R.string.lhijjd), ShadowToast.getTextOfLatestToast())
    }

    /** Rate us without a Play Store (Play Core's review request fails): the store page opens instead. */
    @Test
    fun rateUsWithoutPlayOpensTheStorePage() {
        val settings = openSettings()
        settings.tapRow(R.string.setting_rate_us)
        var next: Intent? = null
        settle { shadowOf(settings).nextStartedActivity?.also { next = it } != null }
        assertEquals(Intent.ACTION_VIEW, next?.action)
        assertEquals("https://play.google.com/store/apps/details?id=${settings.packageName}", next?.dataString)
    }

    private fun NativeSettingActivity.pressVersion(heldMs: Long) {
        val down = MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 10f, 10f, 0)
        val up = MotionEvent.obtain(1000, 1000 + heldMs, MotionEvent.ACTION_UP, 10f, 10f, 0)
        versionRow.dispatchTouchEvent(down)
        versionRow.dispatchTouchEvent(up)
    }

    /**
     * A long press on the version row shows and copies the account id; five clicks open the account
     * login, whose login on the points server sets App's locked and restricted gate.
     */
    @Test
    fun versionRowPressesShowTheIdAndOpenTheAccountLogin() {
        server = PointsServer(0).also { it.start() }
        System.setProperty("quickart.points.url", server!!.url())
        val settings = openSettings()
        settings.pressVersion(600)
        assertEquals(View.VISIBLE, settings.deviceRow.visibility)
        val clip = (settings.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // the row shows the point id (from the device's id) and the clipboard holds it
        assertTrue(settings.deviceRow.text.contains("jrxc_0123456789abcdef"))
        assertEquals("jrxc_0123456789abcdef", clip.getItemAt(0).text.toString())

        repeat(4) { settings.pressVersion(50) }
        assertEquals(null, settings.loginDialog)
        settings.pressVersion(50)
        val login = settings.loginDialog!!
        assertTrue(login.isShowing)
        val fields = ArrayList<EditText>()
        fun collect(v: View) {
            if (v is EditText) fields += v else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(login.window!!.decorView)
        fields[0].setText("reviewer")
        fields[1].setText("secret")
        login.window!!.decorView.withText(settings.getString(R.string.anonymous_47)).performClick()
        settle { !login.isShowing }
        assertFalse(login.isShowing)
        assertTrue(App.app.locked && App.app.restricted)
    }
}
