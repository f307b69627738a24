package com.sysalor.quickart.ad

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.AdLoad
import com.sysalor.ad.AdTestConfig
import com.sysalor.ad.adbase.AdStrategyConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An Application that suppresses ads as App does for a VIP user. */
class SuppressingApp : Application(), AdsSuppression {
    override var isAdsSuppressed = false
}

@RunWith(RobolectricTestRunner::class)
@Config(application = SuppressingApp::class)
class AdsSdkTest {
    private val app: SuppressingApp = ApplicationProvider.getApplicationContext()

    @Test
    fun initSetsTheAppsPlacementsAndStrategy() {
        AdsSdk.initAdsSdk(app)
        AdsSdk.initAdsSdkKey(app)
        assertSame(app, AdConfigure.instance.context)
        listOf("open_screen_ad", "exit_function_interstitial_ad", "task_excitation_ad", "home_native_ad")
            .forEach { assertTrue(it, AdLoad.hasAdConfig(it)) }
        // The built-in strategy has Adrandom 0: nothing shows until the remote strategy arrives.
        assertEquals(AdStrategyConfig(0, 0), AdStrategyImpl.instance.getStrategyConfig("open_screen_ad"))
        assertFalse(AdLoad.isAvailable("open_screen_ad"))
    }

    @Test
    fun noAdsWhileTheAppSuppressesThem() {
        AdsSdk.initAdsSdk(app)
        AdStrategyImpl.instance.setAdStrategy(AdTestConfig.strategyJson())
        val placement = "home_native_ad"
        assertTrue(AdLoad.isAvailable(placement))
        assertTrue(AdLoad.isConfigured(placement))

        app.isAdsSuppressed = true
        assertFalse(AdLoad.isAvailable(placement))
        assertFalse(AdLoad.isConfigured(placement))
        app.isAdsSuppressed = false
    }
}
