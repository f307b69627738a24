package com.sysalor.quickart.ui.activity

import android.content.Intent
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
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

    private fun settle(until: () -> Boolean) = runMainUntil(30_000, Duration.ofMillis(100), done = until)

    private fun NativeMainActivity.shows(cls: Class<*>) =
        supportFragmentManager.fragments.any { it.isAdded && !it.isHidden && cls.isInstance(it) }

    /** The bottom tabs switch the shown fragment: AI video, then studio. */
    @Test
    fun tabsSwitchTheShownFragment() {
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(com.sysalor.quickart.R.id.aiVideoTab).performClick()
        settle { activity.shows(NativeAiVideoFragment::class.java) }
        assertTrue(activity.shows(NativeAiVideoFragment::class.java))
        activity.findViewById<android.view.View>(com.sysalor.quickart.R.id.studioTab).performClick()
        settle { activity.shows(NativeStudioFragment::class.java) }
        assertTrue(activity.shows(NativeStudioFragment::class.java))
    }

    /** A deep link naming the studio opens the studio tab. */
    @Test
    fun deepLinkOpensItsTab() {
        val intent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("quickart://open?type=1&deepAct=STUDIO"))
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java, intent).setup().get()
        settle { activity.shows(NativeStudioFragment::class.java) }
        assertTrue(activity.shows(NativeStudioFragment::class.java))
    }

    /** Push extras (a notification's route) open their screen: TEXT2IMAGE, the image tool in text-to-image mode. */
    @Test
    fun pushExtrasOpenTheirScreen() {
        val intent = Intent().putExtra("clickType", "1").putExtra("clickValue", "TEXT2IMAGE")
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java, intent).setup().get()
        var opened: Intent? = null
        settle { opened = shadowOf(activity).nextStartedActivity; opened != null }
        assertEquals(com.sysalor.quickart.ui.activity.image.NativeImageToolActivity::class.java.name, opened?.component?.className)
        assertEquals("text2image", opened?.getStringExtra("mode"))
    }

    /** Back on the main screen asks before leaving: the exit dialog shows. */
    @Test
    fun backShowsTheExitDialog() {
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        settle { ShadowDialog.getLatestDialog() is ExitAppDialog }
        assertTrue(ShadowDialog.getLatestDialog() is ExitAppDialog)
    }
}
