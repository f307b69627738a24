package com.sysalor.quickart

import android.content.Intent
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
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
        runMainUntil(30_000, Duration.ofMillis(200)) { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals(NativeMainActivity::class.java.name, next?.component?.className)
    }
}
