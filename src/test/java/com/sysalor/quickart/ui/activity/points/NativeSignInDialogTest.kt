package com.sysalor.quickart.ui.activity.points

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.utils.AppHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import pointsconfig.PointsConfig
import stubs.server.PointsServer
import java.lang.ref.WeakReference

/** The home screen's 7-day sign-in dialog claims today's reward on the points server. */
@RunWith(AppTestRunner::class)
class NativeSignInDialogTest {
    private lateinit var server: PointsServer

    @Before
    fun setUp() {
        server = PointsServer(0).also { it.start() }
        System.setProperty("quickart.points.url", server.url())
        PointsConfig.contextRef = WeakReference(ApplicationProvider.getApplicationContext())
        PointsConfig.deviceUuid = "device-sign-in"
        PointsConfig.installId = "jrxc_test"
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quickart.points.url")
    }

    private fun View.textViews(): List<TextView> = when (this) {
        is TextView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).textViews() }
        else -> emptyList()
    }

    @Test
    fun theDialogShowsTodayAndClaimsItsReward() {
        // Not the first home visit of a new install (that one grants the sign-in without asking).
        AppHelper.saveBoolean("first_home_entered", true)
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        runMainUntil { ShadowDialog.getLatestDialog() is NativeSignInDialog }
        val dialog = ShadowDialog.getLatestDialog() as NativeSignInDialog
        val root = dialog.window!!.decorView
        // Seven day cells, the first is today's.
        assertTrue(root.textViews().any { it.text == activity.getString(R.string.t_152_03) })
        // The title offers the day's points that the task list gives (its showPointNumber).
        assertTrue(root.textViews().any { it.text.toString() == activity.getString(R.string.t_152_01, dialog.task.showPointNumber.toString()) && dialog.task.showPointNumber > 0 })
        val signButton = root.textViews().single { it.text == activity.getString(R.string.sign_in) }

        signButton.performClick()
        runMainUntil { dialog.alreadySigned && !dialog.signing }
        assertTrue(dialog.alreadySigned)
        assertTrue(root.textViews().any { it.text == activity.getString(R.string.t_152_02) })
        val pointId = com.sysalor.points.api.PointsApi.let { kotlinx.coroutines.runBlocking { it.getPointId() } }!!
        assertEquals(PointsServer.REGISTER_POINTS + dialog.task.detail[0].point, server.balanceOf(pointId))
    }
}
