package com.sysalor.quickart.google.firebase

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.sysalor.quickart.ui.activity.RouterActivity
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
class PushNotificationTest {

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    private fun receive(data: Map<String, String>) {
        val service = Robolectric.setupService(ViddoFirebaseMessageService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("quickart@fcm").setData(data).build())
    }

    private fun postedIntent(): android.content.Intent {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).getNotification(1000)
        return shadowOf(notification.contentIntent).savedIntent
    }

    @Test
    fun routedMessageBecomesANotificationThatOpensTheRouter() {
        receive(mapOf("clickType" to "1", "clickValue" to "AI_VIDEO", "h5Url" to "https://example.org/a"))
        val intent = postedIntent()
        assertEquals(RouterActivity::class.java.name, intent.component!!.className)
        assertEquals("1", intent.getStringExtra("clickType"))
        assertEquals("AI_VIDEO", intent.getStringExtra("clickValue"))
        assertEquals("https://example.org/a", intent.getStringExtra("h5Url"))
        val router = Robolectric.buildActivity(RouterActivity::class.java, intent).setup().get()
        assertTrue(router.isFinishing)
        // The tap's route goes on to the main screen, which opens the route's screen (NativeMainActivityTest).
        val onward = shadowOf(router).nextStartedActivity
        assertEquals(com.sysalor.quickart.ui.activity.NativeMainActivity::class.java.name, onward.component!!.className)
        assertEquals("AI_VIDEO", onward.getStringExtra("clickValue"))
    }

    @Test
    fun messageWithoutBothClickKeysOpensTheHomePage() {
        receive(mapOf("clickType" to "2", "h5Url" to "https://example.org/a"))
        val intent = postedIntent()
        assertEquals("1", intent.getStringExtra("clickType"))
        assertEquals("HOMEPAGE", intent.getStringExtra("clickValue"))
        assertEquals(null, intent.getStringExtra("h5Url"))
    }
}
