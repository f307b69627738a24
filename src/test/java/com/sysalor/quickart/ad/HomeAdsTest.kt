package com.sysalor.quickart.ad

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAdView
import com.sysalor.ad.AdLoad
import com.sysalor.ad.AdTestConfig
import com.sysalor.quickart.App
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.adapter.BannerHolder
import org.junit.AfterClass
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import stubs.server.MaterialServer

/** A sandbox of its own: ad loads that earlier tests' screens left unanswered keep the ad loader's permits. */
class HomeAdsTestRunner(testClass: Class<*>) : AppTestRunner(testClass) {
    override val sandboxMarker = "com.sysalor.quickart.ad.HomeAdsTestRunner.SandboxMarker"
}

@RunWith(HomeAdsTestRunner::class)
class HomeAdsTest {
    companion object {
        private lateinit var material: MaterialServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            material = MaterialServer(0, "stubs/data/materials.json").also { it.start() }
            System.setProperty("quickart.material.url", material.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            material.stop()
            System.clearProperty("quickart.material.url")
        }
    }

    private fun <T : View> ViewGroup.find(type: Class<T>): List<T> = (0 until childCount).flatMap {
        val child = getChildAt(it)
        (if (type.isInstance(child)) listOf(type.cast(child)!!) else emptyList()) +
            ((child as? ViewGroup)?.find(type) ?: emptyList())
    }

    @Test
    fun consentedMainScreenShowsTheNativeAdInTheHomeListAndTurnsTheBanner() {
        AdsSdk.initAdsSdk(App.app)
        // App sets the ad module up on a background coroutine with the built-in strategy: wait for it.
        runMainUntil(3_000) { AdStrategyImpl.instance.getStrategyConfig("home_native_ad")?.adRandom == 0 }
        AdStrategyImpl.instance.setAdStrategy(AdTestConfig.strategyJson())
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        // The consent stand-in answers as a user who agreed: the main screen is the ads' activity.
        assertSame(activity, AdLoad.context)

        val root = activity.window.decorView as ViewGroup
        runMainUntil { root.find(NativeAdView::class.java).isNotEmpty() }
        assertTrue(root.find(NativeAdView::class.java).isNotEmpty())

        // The home banner's page change reaches its exposure listener through the banner row holder.
        val list = root.find(RecyclerView::class.java).first { rv ->
            (0 until rv.childCount).any { rv.getChildViewHolder(rv.getChildAt(it)) is BannerHolder }
        }
        val holder = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<BannerHolder>().first()
        holder.banner.setCurrentItem(2, false)
        runMainUntil(500) { false }
    }
}
