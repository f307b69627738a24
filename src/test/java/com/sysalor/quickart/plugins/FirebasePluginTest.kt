package com.sysalor.quickart.plugins

import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.callFromDart
import com.sysalor.quickart.ui.activity.MainActivity
import com.sysalor.quickart.utils.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class FirebasePluginTest {
    @Test
    fun firebaseCallsFromFlutterReadTheIdAndRemoteConfig() {
        AppPrefs.putString("firebase_id", "fid-1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("fid-1", activity.callFromDart("firebase_plugin", "getId").value)
        // Without a fetched remote config the defaults answer: 0, false, "".
        assertEquals(0L, activity.callFromDart("firebase_plugin", "getInt", "no_such_key").value)
        assertEquals(false, activity.callFromDart("firebase_plugin", "getBoolean", "no_such_key").value)
        assertEquals("", activity.callFromDart("firebase_plugin", "getString", "no_such_key").value)
        // "analysis" logs the events and answers null.
        assertEquals(true, activity.callFromDart("firebase_plugin", "analysis", "home_show", waitMillis = 200).answered)
        // A non-string key is a handler error, answered as the engine does.
        assertTrue(activity.callFromDart("firebase_plugin", "getInt", 3).error!!.startsWith("error"))
    }
}
