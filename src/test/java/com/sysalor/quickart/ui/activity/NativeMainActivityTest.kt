package com.sysalor.quickart.ui.activity

import android.content.Intent
import android.os.Looper
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.ui.dialog.ExitAppDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(AppTestRunner::class)
class NativeMainActivityTest {

    private fun idle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** The bottom tabs switch the shown fragment: AI video, then studio. */
    @Test
    fun tabsSwitchTheShownFragment() {
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(com.sysalor.quickart.R.id.aiVideoTab).performClick()
        idle()
        val shown = activity.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden }
        assertTrue(shown.any { it is NativeAiVideoFragment })
        activity.findViewById<android.view.View>(com.sysalor.quickart.R.id.studioTab).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden }.any { it is NativeStudioFragment })
    }

    /** A deep link naming the studio opens the studio tab. */
    @Test
    fun deepLinkOpensItsTab() {
        val intent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("quickart://open?type=1&deepAct=STUDIO"))
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java, intent).setup().get()
        idle()
        assertTrue(activity.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden }.any { it is NativeStudioFragment })
    }

    /** Push extras (a notification's route) open their screen: TEXT2IMAGE, the image tool in text-to-image mode. */
    @Test
    fun pushExtrasOpenTheirScreen() {
        val intent = Intent().putExtra("clickType", "1").putExtra("clickValue", "TEXT2IMAGE")
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java, intent).setup().get()
        idle()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(com.sysalor.quickart.ui.activity.image.NativeImageToolActivity::class.java.name, opened?.component?.className)
        assertEquals("text2image", opened?.getStringExtra("mode"))
    }

    /** Back on the main screen asks before leaving: the exit dialog shows. */
    @Test
    fun backShowsTheExitDialog() {
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        idle()
        assertTrue(ShadowDialog.getLatestDialog() is ExitAppDialog)
    }
}
