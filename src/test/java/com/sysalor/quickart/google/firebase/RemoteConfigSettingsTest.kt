package com.sysalor.quickart.google.firebase

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigSettingsTest {

    @After
    fun clear() {
        System.clearProperty(RemoteConfigOverrides.FILE_PROPERTY)
    }

    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun settingsFileOverridesTheCodeDefaults() {
        val file = File.createTempFile("remote", ".json").apply {
            writeText("""{"Homepage_is_filter": false, "splash_route": "guide", "update": 75}""")
            deleteOnExit()
        }
        System.setProperty(RemoteConfigOverrides.FILE_PROPERTY, file.path)
        RemoteConfigOverrides.initializeApp(ApplicationProvider.getApplicationContext())
        FirebaseRemoteConfigs.init()
        // setDefaultsAsync stores the defaults on Firebase's own executor.
        settle { FirebaseRemoteConfigs.getString("splash_route", "main") == "guide" }
        assertFalse(FirebaseRemoteConfigs.getBoolean("Homepage_is_filter", true))
        assertEquals("guide", FirebaseRemoteConfigs.getString("splash_route", "main"))
        assertEquals(75L, FirebaseRemoteConfigs.getLong("update", 1))
    }

    @Test
    fun withoutSettingsFileTheCodeDefaultsAndCallerFallbacksHold() {
        RemoteConfigOverrides.initializeApp(ApplicationProvider.getApplicationContext())
        FirebaseRemoteConfigs.init()
        settle { FirebaseRemoteConfigs.getBoolean("Homepage_is_filter", false) }
        assertTrue(FirebaseRemoteConfigs.getBoolean("Homepage_is_filter", false))
        // An empty remote value falls back to the caller's default.
        assertEquals("main", FirebaseRemoteConfigs.getString("splash_route", "main"))
    }

    @Test
    fun unreadableSettingsFileGivesNoOverrides() {
        val file = File.createTempFile("remote", ".json").apply { writeText("not json"); deleteOnExit() }
        System.setProperty(RemoteConfigOverrides.FILE_PROPERTY, file.path)
        assertTrue(RemoteConfigOverrides.values().isEmpty())
    }
}
