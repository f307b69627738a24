package com.sysalor.quickart.plugins

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.ui.activity.MainActivity
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pointsconfig.PointsConfig
import stubs.server.PointsServer
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PointsPluginTest {
    private lateinit var server: PointsServer

    @Before
    fun setUp() {
        server = PointsServer(0).also { it.start() }
        System.setProperty("quickart.points.url", server.url())
        PointsConfig.contextRef = WeakReference(ApplicationProvider.getApplicationContext())
        PointsConfig.deviceUuid = "device-1"
        PointsConfig.installId = "jrxc_test"
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quickart.points.url")
    }

    /** Sends a call from Dart to the host's engine and waits for the answer. */
    private fun MainActivity.call(method: String, args: Any? = null): Any? {
        var answer: Any? = null
        var answered = false
        flutterEngine!!.dartExecutor.invokeFromDart("points_plugin", method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result; answered = true }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = throw AssertionError(errorMessage)
            override fun notImplemented() { answer = "notImplemented"; answered = true }
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (!answered && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("no answer to $method", answered)
        return answer
    }

    @Test
    fun pointsCallsFromFlutterReachThePointsServer() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pointId = activity.call("getPointId") as String
        assertEquals(PointsServer.REGISTER_POINTS, JSONObject(activity.call("getPointBalance") as String).getInt("pointNumber"))
        val task = JSONObject(activity.call("getTaskPointsConfigs") as String).getJSONArray("taskList").getJSONObject(0)
        assertEquals(1, JSONObject(activity.call("doAddTaskPoint", task.getString("taskId")) as String).getInt("retCode"))
        assertEquals(1, JSONObject(activity.call("doAuditUserAddPoint", mapOf("account" to "reviewer", "pwd" to "secret")) as String).getInt("retCode"))
        assertEquals(PointsServer.REGISTER_POINTS + task.getInt("point") + 100, server.balanceOf(pointId))
        assertEquals(3, JSONObject(activity.call("getPointDetail", mapOf("pageSize" to 10, "pageNum" to 1)) as String).getJSONArray("logList").length())
        assertEquals("notImplemented", activity.call("getPointsBalance"))
    }

    @Test
    fun updateTellsFlutterThePointsChanged() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PointsPlugin.update()
        val sent = activity.flutterEngine!!.dartExecutor
        val deadline = System.currentTimeMillis() + 5_000
        while (sent.getSentToDart("points_plugin").size < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(listOf("onInitialized", "onPurchasesUpdated"), sent.getSentToDart("points_plugin").map { it.method })
    }
}
