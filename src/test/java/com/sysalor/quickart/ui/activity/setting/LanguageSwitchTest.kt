package com.sysalor.quickart.ui.activity.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.vip.NativeVipSaleActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The language setting and the first-run picker switch the app's locale. */
@RunWith(AppTestRunner::class)
class LanguageSwitchTest {

    private fun settle(until: () -> Boolean) = runMainUntil(30_000, Duration.ofMillis(100), done = until)

    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    /** Taps the list row showing text (the row is the clickable view around its label). */
    private fun Activity.tapRow(text: String) {
        settle { window.decorView.find(text) != null }
        var v: View = window.decorView.find(text)!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private fun next(from: Activity): Intent? {
        var next: Intent? = null
        settle { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        return next
    }

    /** In the settings' language page, a row switches the locale and restarts the main screen in a fresh task. */
    @Test
    fun languageSettingRestartsTheMainScreenInTheChosenLanguage() {
        val page = Robolectric.buildActivity(NativeLanguageSettingActivity::class.java).setup().get()
        page.tapRow("Deutsch")
        val restart = next(page)!!
        assertEquals(NativeMainActivity::class.java.name, restart.component?.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            restart.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        val main = Robolectric.buildActivity(NativeMainActivity::class.java, restart).setup().get()
        assertEquals("de", main.resources.configuration.locales[0].language)
    }

    /** The first-run picker (rows from assets/languageConfig.json): a row, then done, goes on with the start in that language. */
    @Test
    fun firstRunPickerGoesOnInTheChosenLanguage() {
        val picker = Robolectric.buildActivity(NativeLanguageSplashActivity::class.java).setup().get()
        picker.tapRow("Français")
        val header = ((picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup)
        header.getChildAt(1).performClick()
        val onward = next(picker)!!
        assertEquals(NativeVipSaleActivity::class.java.name, onward.component?.className)
        // The app's screens (BaseActivity) now come up in French, the main screen the sale page leads to among them.
        val main = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        assertEquals("fr", main.resources.configuration.locales[0].language)
    }
}
