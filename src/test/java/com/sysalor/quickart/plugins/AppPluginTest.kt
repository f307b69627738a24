package com.sysalor.quickart.plugins

import android.provider.Settings
import com.sysalor.quickart.App
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.callFromDart
import com.sysalor.quickart.ui.activity.MainActivity
import com.sysalor.quickart.ui.activity.NormalWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** app_plugin's calls from Flutter. */
@RunWith(AppTestRunner::class)
class AppPluginTest {
    @Test
    fun appCallsAnswerTheVipStateIdsAndOpenTheirPages() {
        Settings.System.putString(App.app.contentResolver, "android_id", "0123456789abcdef")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun call(method: String, args: Any? = null, wait: Long = 10_000) = activity.callFromDart("app_plugin", method, args, wait)

        // No purchase on the billing stand-in: not VIP, no days left, no product.
        assertEquals(false, call("queryVip").value)
        assertEquals(false, call("isVip").value)
        assertEquals(0, call("getVipLeftDays").value)
        assertEquals("", call("getVipProductId").value)
        assertEquals("jrxc_0123456789abcdef", call("getUserId").value)
        assertEquals("jrxc_0123456789abcdef", call("getUUId").value)
        assertEquals(App.isSameDay(), call("isSameDay").value)
        // The consent stand-in allows ads.
        assertEquals(true, call("checkUMP").value)
        assertTrue(call("noSuchMethod").notImplemented)

        assertFalse(call("openFeedbackPage", mapOf("url" to "https://example.com/fb", "title" to "Feedback"), 200).answered)
        val feedback = shadowOf(App.app).nextStartedActivity
        assertEquals(NormalWebViewActivity::class.java.name, feedback.component!!.className)
        assertEquals("https://example.com/fb", feedback.getStringExtra("page_url"))

        // A language change restarts the Flutter host.
        call("settingChangeLanguageCode", wait = 200)
        assertEquals(MainActivity::class.java.name, shadowOf(App.app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
