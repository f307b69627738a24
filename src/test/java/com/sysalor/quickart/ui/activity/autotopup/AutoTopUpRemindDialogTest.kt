package com.sysalor.quickart.ui.activity.autotopup

import android.app.Activity
import android.os.Looper
import com.sysalor.quickart.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.sysalor.quickart.testing.AppTestRunner
import java.time.Duration

@RunWith(AppTestRunner::class)
@Config(application = android.app.Application::class)
class AutoTopUpRemindDialogTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun countdownEndLetsTheTopUpGoAheadOnce() {
        val answers = mutableListOf<Boolean>()
        val dialog = AutoTopUpRemindDialog(activity) { answers += it }
        dialog.show()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(listOf(false), answers)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun cancelAnswersTrueAndTheCountdownAddsNothing() {
        val answers = mutableListOf<Boolean>()
        val dialog = AutoTopUpRemindDialog(activity) { answers += it }
        dialog.show()
        dialog.findViewById<android.view.View>(R.id.atu_remind_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(listOf(true), answers)
        assertFalse(dialog.isShowing)
    }
}
