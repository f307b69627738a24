package com.sysalor.quickart.ad

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.thinkingdata.strategy.core.result.PosterExposureListener
import com.google.android.gms.ads.nativead.NativeAdView
import com.sysalor.ad.AdLoad
import com.sysalor.ad.AdManager
import com.sysalor.ad.adbase.AdShowRecord
import com.sysalor.ad.AdTestConfig
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.adapter.BannerHolder
import com.sysalor.quickart.ui.adapter.MaterialMixedAdapter
import com.sysalor.quickart.ui.adapter.TemplateListAdapter
import com.sysalor.quickart.ui.activity.template.NativeTemplateCreateActivity
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.ui.model.MultiPara
import com.sysalor.quickart.ui.model.MaterialTypeAndMaterialsBean
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import com.sysalor.quickart.testing.WallClockSleep
import java.time.Duration

/** A sandbox of its own: ad loads that earlier tests' screens left unanswered keep the ad loader's permits. */
class HomeAdsTestRunner(testClass: Class<*>) : AppTestRunner(testClass) {
    override val sandboxMarker = "com.sysalor.quickart.ad.HomeAdsTestRunner.SandboxMarker"
}

/** SystemClock.sleep as on a device ([WallClockSleep]): other threads' billing waits leave the looper clock, and the ad loader's 5 s idle-time limit, alone. */
@RunWith(HomeAdsTestRunner::class)
@Config(shadows = [WallClockSleep::class])
class HomeAdsTest {
    companion object {
        /** The user's remote config carries an ad strategy with ads (the built-in one shows none). */
        @BeforeClass
        @JvmStatic
        fun remoteConfig() = AdTestConfig.remoteStrategy()

        @AfterClass
        @JvmStatic
        fun clear() = AdTestConfig.remoteStrategy(null)
    }

    private fun <T : View> View.find(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
            ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).find(type) } } ?: emptyList())

    // 100 ms steps, so the ad module's idle-time loads run before their timeout.
    private fun idleUntil(done: () -> Boolean) = runMainUntil(60_000, Duration.ofMillis(100), done)

    @Test
    fun afterConsentTheBannerRowTakesPageChanges() {
        // App sets the ad module up on a background coroutine, with the remote config's strategy.
        idleUntil { AdStrategyImpl.instance.getStrategyConfig("home_native_ad")?.adRandom == 100 }
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        // The consent stand-in answers as a user who agreed: the main screen is the ads' activity.
        assertSame(activity, AdLoad.context)

        // The banner row the screen made takes the banner's page changes (its exposure listener
        // reads the row holder).
        fun bannerRows() = activity.window.decorView.find(RecyclerView::class.java)
            .filter { it.adapter is ConcatAdapter && it.isShown }
            .flatMap { rv -> (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) } }
            .filterIsInstance<BannerHolder>()
        idleUntil { bannerRows().isNotEmpty() }
        val bannerRow = bannerRows().single()
        PosterExposureListener(bannerRow, null).onPageSelected(0)
    }

    /**
     * Leaving a template's page twice, the exit interstitial shows once: the main
     * screen's start preloads it and the first return shows it; the second return, inside
     * min_interval (60 minutes where the remote config names none), leaves a cached ad unshown.
     */
    @Test
    fun leavingATemplatePageTwiceTheExitInterstitialShowsOnce() {
        val placement = "exit_function_interstitial_ad"
        idleUntil { AdStrategyImpl.instance.getStrategyConfig(placement)?.adRandom == 100 }
        val main = Robolectric.buildActivity(NativeMainActivity::class.java).setup()
        idleUntil { AdManager.instance.hasCache(placement) }
        val shown = AdShowRecord.getShowCount(placement)
        val material = MaterialBean(id = 7, materialName = "Wave", multiPara = MultiPara(platform = "texttovideonew"))
        fun leaveATemplatePage() {
            main.pause().stop()
            val page = Robolectric.buildActivity(NativeTemplateCreateActivity::class.java,
                Intent(main.get(), NativeTemplateCreateActivity::class.java).putExtra("material", material)).setup()
            page.get().topBinding.btnBack.performClick()
            page.pause()
            main.restart().resume()
        }
        leaveATemplatePage()
        assertEquals(shown + 1, AdShowRecord.getShowCount(placement))
        AdPreloader.preloadAds(placement)
        idleUntil { AdManager.instance.hasCache(placement) }
        leaveATemplatePage()
        assertEquals(shown + 1, AdShowRecord.getShowCount(placement))
    }
}
