package com.sysalor.did

import com.sysalor.did.editor.activity.ConfigTextActivityImplEditor
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.callFromDart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The launcher did.MainActivity starts under did.App and registers its plugins on its engine. */
@RunWith(AppTestRunner::class)
@Config(application = App::class)
class MainActivityStartTest {
    @Test
    fun launcherRegistersItsPlugins() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // a hand-added plugin and the launcher's own vip channel answer; no purchase, no VIP
        assertEquals(false, activity.callFromDart("app_plugin", "isVip").value)
        assertEquals(true, activity.callFromDart("vip_plugin", "noSuchMethod").notImplemented)
        // the plugins that take the launcher: the video editor plugin opens the did text editor
        activity.callFromDart("video_editor_plugin", "videoEditor", mapOf("videoPath" to "/v.mp4", "times" to 1, "text" to "hi"), waitMillis = 0)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ConfigTextActivityImplEditor::class.java.name, started.component!!.className)
        assertEquals("/v.mp4", started.getStringExtra("videoPath"))
    }
}
