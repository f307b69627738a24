package com.sysalor.quickart.plugins

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.sysalor.ad.AdManager
import com.sysalor.ad.adbase.AdThreadManager
import com.sysalor.ad.AdTestConfig
import com.sysalor.quickart.App
import com.sysalor.quickart.ad.AdStrategyImpl
import com.sysalor.quickart.ad.AdsSdk
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.callFromDart
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * A sandbox of its own: ad loads that earlier tests' screens left unanswered keep the ad loader's
 * load permits (two), and a load past them is refused.
 */
class AdPluginTestRunner(testClass: Class<*>) : AppTestRunner(testClass) {
    override val sandboxMarker = "com.sysalor.quickart.plugins.AdPluginTestRunner.SandboxMarker"
}

@RunWith(AdPluginTestRunner::class)
class AdPluginTest {
    companion object {
        /** The user's remote config carries an ad strategy with ads (the built-in one shows none). */
        @BeforeClass
        @JvmStatic
        fun remoteConfig() = AdTestConfig.remoteStrategy()

        @AfterClass
        @JvmStatic
        fun clear() = AdTestConfig.remoteStrategy(null)
    }

    private val placement = "home_native_ad"

    /** The Flutter host, once App.onCreate's background ad setup has the remote config's strategy. */
    private fun host(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runMainUntil(30_000) { AdStrategyImpl.instance.getStrategyConfig(placement)?.adRandom == 100 }
        // The start's preloads have ended; an ad they or an earlier test of this sandbox left in the cache is taken out.
        runMainUntil(30_000, Duration.ofMillis(100)) { AdThreadManager.instance.getActiveLoads() == 0 }
        while (AdManager.instance.getCache(placement) != null) Unit
        return activity
    }

    @Test
    fun nativeAdLoadedForFlutterShowsInItsPlatformView() {
        val activity = host()
        val engine = activity.flutterEngine!!
        // The plugin caches the ad weakly; the test holds it from the callback on, so a garbage
        // collection before the platform view reads it can't empty the view.
        var held: Any? = null
        engine.dartExecutor.setDartHandler("ad_plugin") { _, _ -> held = AdPlugin.nativeAdCache[placement]?.get() }

        activity.callFromDart("ad_plugin", "loadNativeAd", mapOf("placement" to placement), waitMillis = 0)
        runMainUntil { engine.dartExecutor.getSentToDart("ad_plugin").isNotEmpty() }
        val callback = engine.dartExecutor.getSentToDart("ad_plugin").single()
        assertEquals("onNativeCallback", callback.method)
        assertEquals(placement, callback.argument<String>("placement"))
        assertTrue(callback.argument<Int>("measuredHeight")!! > 0)

        // Flutter shows the platform view of that placement: the cached ad goes in it.
        val id = engine.platformViewsController.createForDart("NativeAdView", mapOf("placement" to placement))
        val view = engine.platformViewsController.getPlatformViewById(id).view as ViewGroup
        runMainUntil(30_000) { view.childCount > 0 }
        assertEquals(1, view.childCount)
        assertTrue(held != null)
    }

    /** hasCache's own preload caches the ad; hasCache then sees it, and the next native load takes it. */
    @Test
    fun hasCacheSeesTheAdItsPreloadCached() {
        val activity = host()
        assertEquals(false, activity.callFromDart("ad_plugin", "hasCache", placement).value)
        runMainUntil(30_000, Duration.ofMillis(100)) { AdManager.instance.hasCache(placement) }
        assertEquals(true, activity.callFromDart("ad_plugin", "hasCache", placement).value)

        val loads = AdThreadManager.instance.getTotalLoadsAttempted()
        activity.callFromDart("ad_plugin", "loadNativeAd", mapOf("placement" to placement), waitMillis = 0)
        runMainUntil { activity.flutterEngine!!.dartExecutor.getSentToDart("ad_plugin").isNotEmpty() }
        assertEquals(loads, AdThreadManager.instance.getTotalLoadsAttempted())
    }

    /** A load whose deferred SDK call the busy UI thread drops (past 5 s) fails, and its slot goes back. */
    @Test
    fun aLoadDroppedByTheBusyUiThreadGivesItsSlotBack() {
        val activity = host()
        val loads = AdThreadManager.instance
        val attempted = loads.getTotalLoadsAttempted()
        // The UI thread's next task keeps it busy for 6 s.
        Handler(Looper.getMainLooper()).post { ShadowSystemClock.advanceBy(Duration.ofSeconds(6)) }
        activity.callFromDart("ad_plugin", "loadNativeAd", mapOf("placement" to placement), waitMillis = 0)
        // The load is attempted (the start's background preload of the placement may be the one that is)
        runMainUntil { loads.getTotalLoadsAttempted() > attempted }
        assertTrue(loads.getTotalLoadsAttempted() > attempted)
        runMainUntil { loads.getActiveLoads() == 0 }
        assertEquals(0, loads.getActiveLoads())
        assertTrue(activity.flutterEngine!!.dartExecutor.getSentToDart("ad_plugin").isEmpty())
    }

    @Test
    fun noNativeAdForAVipAndToastOnlyWhenAsked() {
        AdsSdk.initAdsSdk(App.app)
        AdStrategyImpl.instance.setAdStrategy(AdTestConfig.strategyJson())
        App.app.premiumActive = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.callFromDart("ad_plugin", "loadNativeAd", mapOf("placement" to placement), waitMillis = 300)
        assertTrue(activity.flutterEngine!!.dartExecutor.getSentToDart("ad_plugin").isEmpty())
        App.app.premiumActive = false
        // Nothing cached: false (and a preload starts).
        assertEquals(false, activity.callFromDart("ad_plugin", "hasCache", placement).value)

        assertFalse(activity.callFromDart("ad_plugin", "openToast", waitMillis = 0).answered)
        assertEquals("广告信息展示已开启", ShadowToast.getTextOfLatestToast())
        assertTrue(AdPlugin.adLogEnabled)
        AdPlugin.adLogEnabled = false
    }
}
