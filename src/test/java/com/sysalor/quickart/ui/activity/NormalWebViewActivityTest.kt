package com.sysalor.quickart.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.runMainUntil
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
class NormalWebViewActivityTest {

    private fun open(): NormalWebViewActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), NormalWebViewActivity::class.java)
            .putExtra("page_url", "https://example.org/terms?x=1")
            .putExtra("page_title", "Terms")
        return Robolectric.buildActivity(NormalWebViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun pageLoadsItsUrlWithTheMemoryInfoAndAnswersTheJsBridge() {
        val activity = open()
        val web = activity.findViewById<WebView>(R.id.wb_content)
        // The memory figures are read on the IO dispatcher before the page loads.
        runMainUntil(30_000) { shadowOf(web).lastLoadedUrl != null }
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url, url.startsWith("https://example.org/terms?x=1&memory="))
        assertEquals("Terms", activity.findViewById<android.widget.TextView>(R.id.title_view).text.toString())
        activity.request()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("onPermissionResult('true')", shadowOf(web).lastEvaluatedJavascript)
    }

    @Test
    fun fileChooserPicksAndHandsBackThePickedUri() {
        val activity = open()
        val web = activity.findViewById<WebView>(R.id.wb_content)
        var picked: Array<Uri>? = null
        val chooser = shadowOf(web).webChromeClient!!
        chooser.onShowFileChooser(web, ValueCallback { picked = it }, null)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val uri = Uri.parse("content://media/external/images/1")
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals(listOf(uri), picked!!.toList())
    }
}
