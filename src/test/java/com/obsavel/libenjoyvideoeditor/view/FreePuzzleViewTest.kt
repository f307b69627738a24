package com.obsavel.libenjoyvideoeditor.view

import android.app.Activity
import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.TestMedia
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.mediamanager.addText
import com.obsavel.libenjoyvideoeditor.manager.EnEffectControl
import com.obsavel.libenjoyvideoeditor.refreshExportData
import com.sysalor.quickart.testing.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** One finger down at (fromX, fromY), moved there in four steps to (toX, toY) and lifted. */
fun gesture(view: View, fromX: Float, fromY: Float, toX: Float, toY: Float) {
    val t = SystemClock.uptimeMillis()
    fun send(action: Int, x: Float, y: Float) = view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    send(MotionEvent.ACTION_DOWN, fromX, fromY)
    for (i in 1..4) send(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4)
    send(MotionEvent.ACTION_UP, toX, toY)
}

/** A text on the preview dragged, then rotated and scaled by its handle, as the text editor joins FreePuzzleView to EnEffectControl. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class FreePuzzleViewTest {

    @Test
    fun aTextIsDraggedThenRotatedAndScaledIntoItsEntity() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        EnVideoEditor.initVideoEditor(app, app.filesDir.path, "1Viddo")
        val db = MediaDatabase()
        db.addClip(TestMedia.clip("a.mp4", 3).path, true)
        val controller = EnMediaController(640, 360, null)
        refreshExportData(controller, db)
        val text = db.addText("Hello", controller)!!
        // the text's box as the engine's font measures it on a device (Robolectric's paint gives a character 1 px)
        text.border = intArrayOf(0, 0, 240, 60)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = FreePuzzleView(activity)
        activity.setContentView(view)
        view.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 640, 360)
        // the text editor's listener (ConfigTextActivityImplEditor): the cell's gestures go to the selected text
        val control = EnEffectControl()
        view.OnCellDateListener(object : FreePuzzleView.OnCellDateListener {
            override fun onDownDateChanged(isDragSelect: Boolean) = control.textOnDown(controller, db, text, isDragSelect)
            override fun onDateChanged(cellData: CellData) = control.textOnMove(controller, db, text, cellData)
            override fun onUpDateChanged(cellData: CellData) = control.textOnUp(controller, db, text, cellData)
            override fun onClick() {}
            override fun onTouchScale(scale: Boolean) {}
            override fun onTouchCell(x: Float, y: Float) {}
            override fun onDragSelect(isSelect: Boolean) {}
            override fun onUp() {}
        })
        val cell = view.addTextFreeCell(activity, text)
        view.setTouchDrag(true)

        // drag the text's body 100 px right and 40 px down
        val start = cell.center
        val (x0, y0) = text.offset_x to text.offset_y
        gesture(view, start.x, start.y, start.x + 100, start.y + 40)
        assertEquals(x0 + 100, text.offset_x, 2f)
        assertEquals(y0 + 40, text.offset_y, 2f)
        assertEquals(text.offset_x / 640, text.positionX, 0.01f)

        // the rotate handle pulled outward and around the centre: larger and turned
        val scale0 = text.scale
        val handle = cell.rotateRectF
        val mid = cell.center
        gesture(view, handle.centerX(), handle.centerY(), mid.x + (handle.centerX() - mid.x) * 2, mid.y - (handle.centerY() - mid.y))
        assertTrue("${text.scale} vs $scale0", text.scale > scale0)
        assertNotEquals(0f, text.rotate_rest, 0.5f)
    }
}
