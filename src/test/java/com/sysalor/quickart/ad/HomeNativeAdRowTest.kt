package com.sysalor.quickart.ad

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAdView
import com.sysalor.ad.AdTestConfig
import com.sysalor.ad.adbase.AdThreadManager
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.googlepay.client.GooglePayClient
import com.android.billingclient.api.FakeBillingClient
import billing.BillingHolder
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.NativeMainActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import stubs.server.MaterialServer
import java.time.Duration

/** A sandbox of its own: the ad loader's two permits must not be held by earlier tests' loads. */
class HomeNativeAdRowTestRunner(testClass: Class<*>) : AppTestRunner(testClass) {
    override val sandboxMarker = "com.sysalor.quickart.ad.HomeNativeAdRowTestRunner.SandboxMarker"
}

/** The template tab's second group row shows the home native ad after its materials. */
@RunWith(HomeNativeAdRowTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class HomeNativeAdRowTest {
    companion object {
        /** The user's remote config carries an ad strategy with ads (the built-in one shows none). */
        @BeforeClass
        @JvmStatic
        fun remoteConfig() = AdTestConfig.remoteStrategy()

        @AfterClass
        @JvmStatic
        fun clear() = AdTestConfig.remoteStrategy(null)
    }

    private val server = MaterialServer(0, "stubs/data/materials.json").also { it.start() }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quickart.material.url")
    }

    private fun View.descendants(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).descendants() } } ?: emptyList())

    // 100 ms steps, so the ad module's idle-time loads run before their timeout.
    private fun idleUntil(done: () -> Boolean) = runMainUntil(60_000, Duration.ofMillis(100), done)

    private fun billingWaits() = Thread.getAllStackTraces().values.any { st ->
        st.any { it.className == GooglePayClient::class.java.name && it.methodName == "hasActivePurchases" }
    }

    @Test
    fun theSecondGroupRowShowsTheNativeAd() {
        // App start has set the ad module (with the remote strategy) and Play's billing client up.
        idleUntil { AdStrategyImpl.instance.getStrategyConfig("home_native_ad")?.adRandom == 100 && BillingHolder.client != null }
        // A ready billing client (unpaid): Play's own never connects here, and its VIP check's waits
        // move the fake clock by hours, past the ad loader's 5 s idle timeout (a dropped load brings no ad).
        BillingHolder.client = GooglePayClient(App.app) { FakeBillingClient(it) }.also { it.start() }
        // App start's VIP checks still waiting on Play's client finish before the screen starts.
        var quiet = 0
        idleUntil { if (billingWaits()) quiet = 0 else quiet++; quiet >= 20 }
        // The groups come (retry) once the main screen's start-up preload of the exit interstitial is
        // served: it would hold one of the loader's two permits while the row's preload and load ask for both.
        System.setProperty("quickart.material.url", "http://127.0.0.1:1/")
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        val root = activity.templateFragment.requireView()
        val loads = AdThreadManager.instance
        idleUntil { root.findViewById<View>(R.id.llEmptyView).isShown && loads.getTotalLoadsAttempted() > 0 && loads.getActiveLoads() == 0 }
        System.setProperty("quickart.material.url", server.url())
        root.findViewById<View>(R.id.btnRetry).performClick()

        // The last group row, and in it the last item, scrolled into view.
        val list = root.findViewById<RecyclerView>(R.id.recycler_view)
        fun lastRow(): RecyclerView? {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            return list.descendants().lastOrNull { it.id == R.id.extend_rv }?.let { it as RecyclerView }
                ?.also { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        }
        idleUntil { lastRow()?.descendants()?.any { it is NativeAdView } == true }

        val row = lastRow()!!
        assertEquals("Portrait", ((row.parent as View).findViewById<TextView>(R.id.title_tv)).text.toString())
        val ad = row.descendants().filterIsInstance<NativeAdView>().single()
        // Its first two materials ("Studio light", "Motion copy"), then the ad slot.
        assertEquals(2, row.getChildAdapterPosition(row.findContainingItemView(ad)!!))
    }
}
