package com.obsavel.enjoystatisticssdk

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import cn.thinkingdata.analytics.EnjoyAnalytics
import com.sysalor.quickart.testing.AppTestRunner
import kotlin.reflect.AppStatics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stubs.server.StatsServer

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class DeviceReportTest {
    private lateinit var server: StatsServer

    @Before
    fun startServer() {
        server = StatsServer(0).also { it.start() }
        System.setProperty("quickart.stats.url", server.url())
        AppStatics.appContext = ApplicationProvider.getApplicationContext()
        // A stats client started by an earlier test's App (same sandbox) holds that test's context.
        EnjoyStaInternal.instance = null
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("quickart.stats.url")
    }

    @Test
    fun deviceIsRegisteredThenReportedActive() {
        // First start: the device registers; the active report waits while registration runs.
        EnjoyAnalytics.eventRegisterDevice("device-1")
        EnjoyAnalytics.eventReportActiveDevice()
        waitFor { server.registeredDevices().isNotEmpty() && registrationSettled() }
        val (uuid, fields) = server.registeredDevices().entries.single()
        assertEquals("device-1", fields["userId"])
        assertTrue(server.activeReports().isEmpty())

        // Next start: the registered device is reported active.
        EnjoyAnalytics.eventRegisterDevice("device-1")
        EnjoyAnalytics.eventReportActiveDevice()
        waitFor { server.activeReports().isNotEmpty() }
        assertEquals(uuid, server.activeReports().single()["uuId"])
        assertEquals(1, server.registeredDevices().size)
    }

    private fun registrationSettled() =
        com.obsavel.enjoystatisticssdk.tool.ToolPreference.getIsRegisterSuccess()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }
}
