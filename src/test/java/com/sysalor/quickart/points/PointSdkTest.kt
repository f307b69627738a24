package com.sysalor.quickart.points

import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import pointsconfig.PointsConfig
import stubs.server.PointsServer

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class PointSdkTest {
    private lateinit var server: PointsServer

    @Before
    fun setUp() {
        server = PointsServer(0).also { it.start() }
        System.setProperty("quickart.points.url", server.url())
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quickart.points.url")
    }

    /** App's points step: the SDK is configured once, its install id built from the Android id. */
    @Test
    fun ensureInitializedConfiguresThePointsSdkOnce() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        AppPrefs.androidId = ""
        PointSdk.initialized = false // an earlier test in this sandbox may have set it up
        // The app's context holder (App sets it; this test runs under a plain Application) and the
        // device's Android id, which AppPrefs reads first.
        kotlin.reflect.AppStatics.appContext = context
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2")
        Settings.System.putString(context.contentResolver, "android_id", "a1b2")
        PointSdk.ensureInitialized(context)
        assertTrue(PointSdk.initialized)
        assertEquals("jrxc_a1b2", PointsConfig.installId)
        assertEquals("GOOGLEPLAY", PointsConfig.channel)
        assertEquals("a1b2", AppPrefs.androidId)
        // A second call keeps the first setup.
        PointsConfig.installId = "changed"
        PointSdk.ensureInitialized(context)
        assertEquals("changed", PointsConfig.installId)
    }
}
