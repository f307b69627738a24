package com.sysalor.quickart.ui.widget

import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.points.PointsRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import pointsconfig.PointsConfig
import stubs.server.PointsServer
import java.lang.ref.WeakReference

/** The home screen's top points chip shows the balance; a generation's cost comes from the function config. */
@RunWith(AppTestRunner::class)
class NativeTopPointsEntryFragmentTest {
    private lateinit var server: PointsServer

    @Before
    fun setUp() {
        server = PointsServer(0).also { it.start() }
        System.setProperty("quickart.points.url", server.url())
        PointsConfig.contextRef = WeakReference(ApplicationProvider.getApplicationContext())
        PointsConfig.deviceUuid = "device-chip"
        PointsConfig.installId = "jrxc_test"
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quickart.points.url")
    }

    @Test
    fun theChipShowsTheBalanceAndAGenerationCostsItsFunctionsPoints() {
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        val chip = activity.supportFragmentManager.findFragmentById(R.id.top_points_entry_container) as NativeTopPointsEntryFragment
        val label = (chip.requireView() as ViewGroup).getChildAt(1) as TextView
        // A new install's first home visit grants the day's sign-in (5 points on the stand-in) and
        // the chip refreshes to the new balance.
        val balance = "${PointsServer.REGISTER_POINTS + 5} "
        runMainUntil { label.text.toString() == balance }
        assertEquals(balance, label.text.toString())

        // A non-VIP pays a function's plain price; an unknown function costs more than any balance.
        assertEquals(60, runBlocking { PointsRepository.getRequiredPoints("ai_video") })
        assertEquals(100_000, runBlocking { PointsRepository.getRequiredPoints("no_such_function") })
    }
}
