package cn.thinkingdata.analytics

import android.app.Application
import app.analytics.EventTracker
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.json.JSONObject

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
}
