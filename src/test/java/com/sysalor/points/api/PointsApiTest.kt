package com.sysalor.points.api

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import helper.PointsPrefs
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pointsconfig.PointsConfig
import stubs.server.PointsServer
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PointsApiTest {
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

    private fun json(s: String?) = JSONObject(s!!)

    @Test
    fun pointsJobKeepsBalanceOnServer() = runBlocking {
        val pointId = PointsApi.getPointId()!!
        assertEquals(pointId, PointsPrefs.getPointsString("point_id", ""))
        assertEquals(PointsServer.REGISTER_POINTS, json(PointsApi.getPointsBalance(false)).getInt("pointNumber"))

        val tasks = json(PointsApi.getPointTaskConfig()).getJSONArray("taskList")
        val task = tasks.getJSONObject(0)
        assertEquals(1, json(PointsApi.doAddTaskPoint(task.getString("taskId"))).getInt("retCode"))
        // The daily limit of this task is one claim: the second answers 3 and adds nothing.
        assertEquals(3, json(PointsApi.doAddTaskPoint(task.getString("taskId"))).getInt("retCode"))
        assertEquals(1, json(PointsApi.doAuditUserAddPoint("reviewer", "secret")).getInt("retCode"))
        val expected = PointsServer.REGISTER_POINTS + task.getInt("point") + 100
        assertEquals(expected, json(PointsApi.getPointsBalance(false)).getInt("pointNumber"))
        assertEquals(3, json(PointsApi.getPointDetail(10, 1)).getJSONArray("logList").length())

        assertTrue(json(PointsApi.getFunctionPointsConfigs()).getJSONArray("consumeList").length() > 0)
        val product = json(PointsApi.getProductPointsConfigs()).getJSONArray("productList").getJSONObject(0)
        val report = PointsApi.reportPurchase("GPA.1", product.getString("productId"), "1700000000000", "token-1", 1, "pseudo")
        assertEquals(1, json(report).getInt("retCode"))
        val bought = json(PointsApi.getPurchases()).getJSONArray("activityBuyList")
        assertEquals("token-1", bought.getJSONObject(0).getString("purchase_token"))
        // A reported purchase is only recorded: the stand-in cannot verify it, so no points.
        assertEquals(expected, server.balanceOf(pointId))
    }

    @Test
    fun unknownPointIdIsClearedAndRequestedAgain() = runBlocking {
        PointsPrefs.savePointsString("point_id", "P-gone")
        assertEquals(2, json(PointsApi.getPointsBalance(false)).getInt("retCode"))
        assertEquals("", PointsPrefs.getPointsString("point_id", ""))
        val fresh = PointsApi.getPointId()
        assertNotNull(fresh)
        assertNotEquals("P-gone", fresh)
    }

    @Test
    fun configsFallBackToCacheAndRequestsNeedAPointId() = runBlocking {
        val online = PointsApi.getFunctionPointsConfigs()
        server.stop()
        // Unreachable server: the cached copy of the last answer is returned.
        assertEquals(online, PointsApi.getFunctionPointsConfigs())
        PointsPrefs.savePointsString("point_id", "")
        assertNull(PointsApi.getPointsBalance(false))
    }
}
