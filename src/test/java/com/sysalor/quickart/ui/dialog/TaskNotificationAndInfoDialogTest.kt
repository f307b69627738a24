package com.sysalor.quickart.ui.dialog

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sysalor.quickart.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TaskNotificationAndInfoDialogTest {

    private fun Dialog.viewWithText(text: String): View {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(window!!.decorView)!!
    }

    @Test
    fun taskNotificationTurnOnRunsTheCallback() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var turnedOn = 0
        val dialog = TaskNotificationDialog(activity) { turnedOn++ }
        dialog.show()
        dialog.viewWithText(activity.getString(R.string.quick_art_turn_on)).performClick()
        assertEquals(1, turnedOn)
    }

    @Test
    fun infoDialogClosesOnGotIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = InfoDialog(activity)
        dialog.show()
        dialog.viewWithText(activity.getString(R.string.ixksjdpos1)).performClick()
        assertFalse(dialog.isShowing)
    }
}
