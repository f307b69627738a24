package com.sysalor.quickart.ui.activity

import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.R
import com.sysalor.quickart.view.FixWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FestivalWebActivityTest {

    @Test
    fun festivalPageShowsItsTitleAndLoadsItsUrl() {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        FestivalWebActivity.startActivity(host, "New Year", "https://example.org/festival")
        val started = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(FestivalWebActivity::class.java, started).setup().get()
        assertEquals("New Year", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        val web = activity.findViewById<FixWebView>(R.id.webView)
        assertEquals("https://example.org/festival", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        activity.findViewById<android.view.View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun missingUrlLoadsAnEmptyPage() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), FestivalWebActivity::class.java)
        val activity = Robolectric.buildActivity(FestivalWebActivity::class.java, intent).setup().get()
        assertEquals("", shadowOf(activity.findViewById<FixWebView>(R.id.webView)).lastLoadedUrl)
    }
}
