package com.sysalor.quickart.view.exo

import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.testing.runMainUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SimpleExoPlayerViewTest {

    /** A video that cannot be read ("404" in its url: no retries) leaves the cover image shown. */
    @Test
    fun unreadableVideoShowsTheCover() {
        val view = SimpleExoPlayerView(ApplicationProvider.getApplicationContext())
        val cover = view.findViewById<View>(com.sysalor.quickart.R.id.iv_download_cover)
        assertEquals(View.GONE, cover.visibility)
        val missing = File(System.getProperty("java.io.tmpdir"), "missing-404.mp4")
        view.setupVideo(missing.toURI().toString(), true, false)
        runMainUntil(30_000, Duration.ofMillis(100)) { cover.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, cover.visibility)
        view.release()
    }

    /** A view bound to a second video while the first is still being set up loads the second. */
    @Test
    fun rebindDuringSetupLoadsTheNewVideo() {
        val view = SimpleExoPlayerView(ApplicationProvider.getApplicationContext())
        val dir = System.getProperty("java.io.tmpdir")
        val first = File(dir, "first-404.mp4").toURI().toString()
        val second = File(dir, "second-404.mp4").toURI().toString()
        view.setupVideo(first, true, false)
        view.setupVideo(second, true, false)
        runMainUntil(30_000, Duration.ofMillis(100)) { view.currentUrl != null && !view.isSettingUp.get() }
        assertEquals(second, view.currentUrl)
        view.release()
    }
}
