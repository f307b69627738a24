package com.sysalor.quickart

import android.app.Activity
import com.sysalor.ad.AdManager
import com.sysalor.ad.AdTestConfig
import com.sysalor.quickart.ad.AdStrategyImpl
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.SplashActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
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
    companion object {
        /** The user's remote config (README, "Local settings"), in place before App starts. */
        @BeforeClass
        @JvmStatic
        fun remoteConfig() = AdTestConfig.remoteStrategy("""{"open_screen_ad": {"type": "admob", "AdCount": 3, "Adrandom": 100}}""")

        @AfterClass
        @JvmStatic
        fun clear() = AdTestConfig.remoteStrategy(null)
    }

    /** Back from the background (over 3 s), the open-screen ad is preloaded; the next such return opens the splash to show it. */
    @Test
    fun returningFromTheBackgroundPreloadsTheAdAndThenOpensTheSplash() {
        // 100 ms steps, so the ad module's idle-time loads run before their timeout.
        fun idleUntil(done: () -> Boolean) = runMainUntil(30_000, Duration.ofMillis(100), done)
        // App's start gives the ad module the remote config's strategy (the built-in one shows no ad).
        idleUntil { AdStrategyImpl.instance.getStrategyConfig("open_screen_ad")?.adRandom == 100 }
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        fun backAfter(millis: Long): String? {
            controller.pause().stop()
            Thread.sleep(millis)
            controller.restart().resume()
            return shadowOf(controller.get()).nextStartedActivity?.component?.className
        }
        assertNull(backAfter(1000))
        // No ad cached yet: the return preloads one.
        assertNull(backAfter(3200))
        idleUntil { AdManager.instance.hasCache("open_screen_ad") }
        assertEquals(SplashActivity::class.java.name, backAfter(3200))
    }
}
