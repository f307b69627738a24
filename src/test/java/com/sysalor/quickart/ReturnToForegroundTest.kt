package com.sysalor.quickart

import android.app.Activity
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.AdManager
import com.sysalor.ad.AdTestConfig
import com.sysalor.quickart.ad.AdStrategyImpl
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs in a sandbox of its own: ad loads that earlier tests' screens left unanswered (the app's ad
 * setup waits on a load without a time limit) would hold the ad loader's threads.
 */
class FreshSandboxRunner(testClass: Class<*>) : AppTestRunner(testClass) {
    override val sandboxMarker = "com.sysalor.quickart.FreshSandboxRunner.SandboxMarker"
}

@RunWith(FreshSandboxRunner::class)
class ReturnToForegroundTest {

    /** Job 5: back from the background (over 3 s) with an open-screen ad cached, the splash opens to show it. */
    @Test
    fun returningFromTheBackgroundWithACachedAdOpensTheSplash() {
        // App.onCreate configures the placements; then the open-screen ad is loaded into the cache
        // (as App.a preloads it on an earlier return).
        // The no-op runMainUntil posts lets idle handlers (the ad loader's deferred loads) run
        // before the loader's 5 s timeout.
        fun idleUntil(done: () -> Boolean) = runMainUntil(30_000, Duration.ofMillis(100), done = done)
        // Once App's own ad setup stands, the ad strategy server's answer shows the placements (the
        // app's fallback shows none) and the ad is loaded.
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<App>()
        idleUntil { AdConfigure.instance.getAdStrategy() is AdStrategyImpl }
        AdTestConfig.init(app)
        AdManager.instance.preload("open_screen_ad")
        idleUntil { AdManager.instance.hasCache("open_screen_ad") }
        assertTrue(AdManager.instance.hasCache("open_screen_ad"))
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        controller.pause().stop()
        Thread.sleep(3100)
        controller.restart().start().resume()
        assertEquals(SplashActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity?.component?.className)
    }
}
