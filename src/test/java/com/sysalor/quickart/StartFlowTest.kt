package com.sysalor.quickart

import android.app.Activity
import android.content.Intent
import com.sysalor.ad.AdManager
import com.sysalor.ad.AdTestConfig
import org.junit.Assert.assertTrue
import android.os.Looper
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AppTestRunner::class)
class StartFlowTest {

    /** A start carrying push extras skips the language, guide and sale pages: the main screen opens. */
    @Test
    fun pushStartReachesTheMainScreen() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .putExtra("clickType", "1").putExtra("clickValue", "HOMEPAGE")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        var next: Intent? = null
        val end = System.currentTimeMillis() + 10_000
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
            next = shadowOf(splash).nextStartedActivity
        }
        assertEquals(NativeMainActivity::class.java.name, next?.component?.className)
    }

    /** Job 5: back from the background (over 3 s) with an open-screen ad cached, the splash opens to show it. */
    @Test
    fun returningFromTheBackgroundWithACachedAdOpensTheSplash() {
        // App.onCreate configures the placements; then the open-screen ad is loaded into the cache
        // (as App.a preloads it on an earlier return).
        fun idleUntil(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
        }
        // The ad strategy server's answer shows the placements (the app's fallback shows none); it
        // is given again until it stands after App's own ad setup, and the ad is loaded meanwhile.
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<App>()
        idleUntil {
            AdTestConfig.init(app)
            AdManager.instance.preload("open_screen_ad")
            AdManager.instance.hasCache("open_screen_ad")
        }
        assertTrue(AdManager.instance.hasCache("open_screen_ad"))
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        controller.pause().stop()
        Thread.sleep(3100)
        controller.restart().start().resume()
        assertEquals(SplashActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity?.component?.className)
    }
}
