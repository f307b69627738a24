package com.sysalor.quickart.plugins

import android.view.ViewGroup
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/**
 * A sandbox of its own: ad loads that earlier tests' screens left unanswered keep the ad loader's
 * load permits (two), and a load past them is refused.
 */
class AdPluginTestRunner(testClass: Class<*>) : AppTestRunner(testClass) {
    override val sandboxMarker = "com.sysalor.quickart.plugins.AdPluginTestRunner.SandboxMarker"
}

@RunWith(AdPluginTestRunner::class)
class AdPluginTest {
    private val placement = "home_native_ad"

    @Test
    fun nativeAdLoadedForFlutterShowsInItsPlatformView() {
        AdsSdk.initAdsSdk(App.app)
        AdStrategyImpl.instance.setAdStrategy(AdTestConfig.strategyJson())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // App.onCreate sets the ad module up on a background coroutine with the built-in strategy
        // (no native ad): once that has run, the test's strategy goes in again.
        runMainUntil(3_000) { AdStrategyImpl.instance.getStrategyConfig(placement)?.adRandom == 0 }
        AdStrategyImpl.instance.setAdStrategy(AdTestConfig.strategyJson())
        val engine = activity.flutterEngine!!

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
