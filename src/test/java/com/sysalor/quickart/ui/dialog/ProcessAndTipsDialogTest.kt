package com.sysalor.quickart.ui.dialog

import android.app.Activity
import android.app.Application
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProcessAndTipsDialogTest {

    @Test
    fun tipsDialogIsOnePerScreenAndDismissedForItsContext() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        TipsDialogManager.showTipsDialog(activity, true)
        val first = TipsDialogManager.dialogsByContext[activity]!!
        TipsDialogManager.showTipsDialog(activity, true)
        assertSame(first, TipsDialogManager.dialogsByContext[activity])
        assertTrue(first.isShowing)
        TipsDialogManager.dismissForContext(activity)
        assertFalse(first.isShowing)
        assertFalse(TipsDialogManager.dialogsByContext.containsKey(activity))
    }

    @Test
    fun tipsDialogIsNotShownOnAFinishingScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.finish()
        TipsDialogManager.showTipsDialog(activity, false)
        assertFalse(TipsDialogManager.dialogsByContext.containsKey(activity))
    }
}
