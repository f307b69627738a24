package com.sysalor.quickart.plugins

import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.testing.callFromDart
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.MainActivity
import org.json.JSONObject
import com.sysalor.quickart.points.PointSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sysalor.quickart.testing.AppTestRunner
import pointsconfig.PointsConfig
import stubs.server.PointsServer
import java.lang.ref.WeakReference

@RunWith(AppTestRunner::class)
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

    private fun MainActivity.call(method: String, args: Any? = null): Any? =
        callFromDart("points_plugin", method, args).let { if (it.notImplemented) "notImplemented" else it.value }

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
        val sent = activity.flutterEngine!!.dartExecutor
        // The app's start sets the points SDK up and tells Flutter once; this update comes after it.
        runMainUntil { PointSdk.initialized }
        runMainUntil(300) { false }
        val before = sent.getSentToDart("points_plugin").size
        PointsPlugin.update()
        runMainUntil { sent.getSentToDart("points_plugin").size >= before + 2 }
        assertEquals(listOf("onInitialized", "onPurchasesUpdated"), sent.getSentToDart("points_plugin").drop(before).map { it.method })
    }
}
