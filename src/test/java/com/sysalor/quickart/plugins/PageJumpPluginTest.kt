package com.sysalor.quickart.plugins

import android.provider.Settings
import com.sysalor.quickart.App
import com.sysalor.quickart.event.FunctionEvent
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.callFromDart
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.MainActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import stubs.server.MaterialServer

/** page_jump_plugin's page, element and frame, and the calls it sends back to Dart. */
@RunWith(AppTestRunner::class)
class PageJumpPluginTest {
    private lateinit var server: MaterialServer

    @Before
    fun setUp() {
        server = MaterialServer(0, "stubs/data/materials.json").also { it.start() }
        System.setProperty("quickart.material.url", server.url())
        Settings.System.putString(App.app.contentResolver, "android_id", "0123456789abcdef")
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quickart.material.url")
        PageJumpPlugin.themeList.clear()
    }

    @Test
    fun pagesGoBackToDartAndFunctionsOpenTheirHomeTheme() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = activity.flutterEngine!!.dartExecutor
        fun call(method: String, args: Any? = null) = activity.callFromDart("page_jump_plugin", method, args)
        fun sent() = dart.getSentToDart("page_jump_plugin")

        // An in-app page name is split at "_" and its target sent back to Dart; ELEMENT/FRAME post
        // the function event the home screen opens.
        assertEquals("ok", call("page", "ARTPHOTO_12").value)
        assertEquals("ARTPHOTO", sent().last().method)
        assertEquals(listOf("ARTPHOTO", "12"), sent().last().arguments)
        val events = FunctionEvents().also { EventBus.getDefault().register(it) }
        call("page", "frame_1")
        EventBus.getDefault().unregister(events)
        EventBus.getDefault().removeStickyEvent(FunctionEvent::class.java)
        assertEquals(listOf("frame"), events.names)

        // element / frame: the "Tool2025" home theme whose first app has that function (any case).
        assertEquals("", call("element").value)
        runMainUntil { sent().any { it.method == "openTheme" } }
        assertEquals("f2", JSONObject(sent().last { it.method == "openTheme" }.arguments as String).getString("themeId"))
        assertEquals("", call("frame").value)
        runMainUntil { sent().count { it.method == "openTheme" } == 2 }
        assertEquals("f1", JSONObject(sent().last { it.method == "openTheme" }.arguments as String).getString("themeId"))

        PageJumpPlugin.noticeOpenApp()
        assertEquals("NOTICE_OPEN_APP", sent().last().method)
        assertTrue(call("other").notImplemented)
    }
}

/** Receives the function events posted while registered (a home screen left registered by an earlier test may take the sticky one). */
class FunctionEvents {
    val names = mutableListOf<String>()

    @Subscribe
    fun onEvent(event: FunctionEvent) {
        names += event.name
    }
}
