package cn.thinkingdata.analytics

import android.app.Application
import analytics.AnalyticsLogger
import android.os.Bundle
import app.analytics.EventTracker
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.TimeUnit

/** Records what reaches Firebase Analytics (its measurement service doesn't run under Robolectric). */
@Implements(FirebaseAnalytics::class)
class RecordingFirebaseAnalytics {
    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        logged += name to params
    }

    companion object {
        val logged = java.util.concurrent.CopyOnWriteArrayList<Pair<String, Bundle?>>()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventLoggingTest {

    @Before
    fun clear() = TDAnalytics.clearRecordedEvents()

    @Test
    fun eventWithPropertiesReachesAnalyticsWithNameAndParameters() {
        EnjoyAnalytics.logEvent("model_close", JSONObject().put("materialId", 7))
        EventTracker.logEvent("sign_in", mapOf("source_page" to "任务", "signin_days" to 3))

        val events = TDAnalytics.recordedEvents()
        assertEquals(listOf("model_close", "sign_in"), events.map { it.name })
        assertEquals(7, events[0].properties.getInt("materialId"))
        assertEquals("任务", events[1].properties.getString("source_page"))
        assertEquals(3, events[1].properties.getInt("signin_days"))
    }

    @Test
    @Config(shadows = [RecordingFirebaseAnalytics::class])
    fun appEventsReachFirebaseAnalyticsInOrderWithTheirParameters() {
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<Application>()
        AnalyticsLogger.logEvents(app, "home", "show")
        AnalyticsLogger.logEventWithParams(app, "export_done", Bundle().apply { putInt("duration", 5) })
        AnalyticsLogger.executor.submit {}.get(10, TimeUnit.SECONDS)

        val logged = RecordingFirebaseAnalytics.logged
        assertEquals(listOf("home_show", "export_done"), logged.map { it.first })
        assertEquals(5, logged[1].second?.getInt("duration"))
    }
}
