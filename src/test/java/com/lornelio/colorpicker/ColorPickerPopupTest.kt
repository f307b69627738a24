package com.lornelio.colorpicker

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.lornelio.colorpicker.utils.ColorPickerUtils
import com.obsavel.libgeneral.EnToolMmkv
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ColorPickerPopupTest {
    @Before
    fun initStorage() {
        EnToolMmkv.init(ApplicationProvider.getApplicationContext())
    }

    private fun popupView(): View =
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).latestPopupWindow.contentView

    @Test
    fun hexEntryPicksTheColorAndOkReportsItAndPutsItFirstInHistory() {
        ColorPickerUtils.setHistoryColor("#FF0000&#00FF00")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var chosen = 0
        ColorPickerPopup(activity, Color.WHITE) { chosen = it }.show()
        val view = popupView()
        val edit = view.findViewById<EditText>(R.id.edit_color)
        assertEquals("FFFFFF", edit.text.toString())

        edit.setText("00FF00")
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(Color.GREEN, (view.findViewById<View>(R.id.view).background as ColorDrawable).color)
        view.findViewById<View>(R.id.ok).performClick()

        assertEquals(Color.GREEN, chosen)
        // the picked colour moves to the front, without a second copy; six slots, filled with grey
        assertArrayEquals(
            arrayOf("#00FF00", "#FF0000", "#333333", "#333333", "#333333", "#333333"),
            ColorPickerUtils.getHistoryColors(),
        )
    }

    @Test
    fun historyTapSetsTheWheelAndBadHexIsRefused() {
        ColorPickerUtils.setHistoryColor("#0000FF")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val popup = ColorPickerPopup(activity, 0)
        popup.show()
        val view = popupView()
        val edit = view.findViewById<EditText>(R.id.edit_color)
        // no initial colour: white
        assertEquals("FFFFFF", edit.text.toString())

        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 100)
        list.getChildAt(0).performClick()
        assertEquals("0000FF", edit.text.toString())

        assertFalse(popup.isMatcher("GG0000"))
        assertFalse(popup.isMatcher("#00FF00"))
        assertTrue(popup.isMatcher("a0b1c2"))
        edit.setText("12")
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("12", edit.text.toString())
    }
}
