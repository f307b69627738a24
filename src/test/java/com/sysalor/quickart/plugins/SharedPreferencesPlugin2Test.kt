package com.sysalor.quickart.plugins

import android.content.Context
import com.sysalor.quickart.App
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.callFromDart
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class SharedPreferencesPlugin2Test {
    @Test
    fun flutterPreferencesAreTheAppsQuickArtFile() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prefs = App.app.getSharedPreferences("quick-art", Context.MODE_PRIVATE)
        fun call(method: String, args: Any?) = activity.callFromDart("shared_preferences_plugin", method, args, waitMillis = 0)

        // The setters write and answer at once.
        call("setBool", mapOf("key" to "b", "value" to true))
        call("setDouble", mapOf("key" to "d", "value" to 1.5))
        call("setInt", mapOf("key" to "i", "value" to 7))
        call("setString", mapOf("key" to "s", "value" to "x"))
        runMainUntil { prefs.all.size == 4 }

        assertEquals(true, activity.callFromDart("shared_preferences_plugin", "getBool", "b").value)
        assertEquals(1.5, activity.callFromDart("shared_preferences_plugin", "getDouble", "d").value)
        assertEquals(7, activity.callFromDart("shared_preferences_plugin", "getInt", "i").value)
        assertEquals("x", activity.callFromDart("shared_preferences_plugin", "getString", "s").value)
        // The double is kept as its bits.
        assertEquals(1.5.toRawBits(), (activity.callFromDart("shared_preferences_plugin", "getAll").value as Map<*, *>)["d"])

        call("remove", "s")
        runMainUntil { !prefs.contains("s") }
        assertEquals("", activity.callFromDart("shared_preferences_plugin", "getString", "s").value)
        call("clear", null)
        runMainUntil { prefs.all.isEmpty() }
        assertEquals(false, activity.callFromDart("shared_preferences_plugin", "getBool", "b").value)
    }

    @Test
    fun writesAnswerSoAnAwaitingCallReturns() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun answered(method: String, args: Any?) = activity.callFromDart("shared_preferences_plugin", method, args, waitMillis = 2_000).answered
        assertTrue(answered("setString", mapOf("key" to "s", "value" to "x")))
        assertTrue(answered("clear", null))
    }
}
