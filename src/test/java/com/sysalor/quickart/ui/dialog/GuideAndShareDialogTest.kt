package com.sysalor.quickart.ui.dialog

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sysalor.quickart.R
import com.sysalor.quickart.share.NativeShareTarget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GuideAndShareDialogTest {

    private fun Dialog.viewWithText(text: String): View {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(window!!.decorView)!!
    }

    @Test
    fun generateGuideNamesItsFunctionAndClosesOnGotIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = GenerateGuideDialog(activity, NativeGenerateGuideDialog.Type.FACE_DETECT)
        dialog.show()
        assertTrue(dialog.titleView.text.toString().endsWith("FACE_DETECT"))
        dialog.viewWithText(activity.getString(R.string.ok_got_it)).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun shareSheetHandsThePickedTargetOverAndCloses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val picked = ArrayList<NativeShareTarget>()
        var saved = 0
        val dialog = NativeShareDialog(activity, save = { saved++ }, fallbackShare = { picked += it })
        dialog.show()
        dialog.viewWithText(NativeShareTarget.SHARE_INSTAGRAM.name).performClick()
        assertEquals(listOf(NativeShareTarget.SHARE_INSTAGRAM), picked)
        assertFalse(dialog.isShowing)
        dialog.show()
        dialog.viewWithText(activity.getString(R.string.copy)).performClick()
        assertEquals(1, saved)
    }
}
