package com.obsavel.videoeditor.timelineview

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.timeline.TimelineScale
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup
import com.sysalor.quickart.testing.AppTestRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import timeline.view.editor.DurationEditorView

/** #12 job 7: the time line widget as the editor lays it out: its group, a pinch that scales it, the duration editor. */
@RunWith(AppTestRunner::class)
class TimeLineViewTest {
    private val startScale = TimelineScale.currentScale

    @After
    fun restoreScale() {
        TimelineScale.currentScale = startScale
    }

    /** A two-finger gesture on [view] whose fingers move from [fromSpan] px apart to each span in [spans]. */
    private fun pinch(view: View, fromSpan: Float, vararg spans: Float) {
        val t = SystemClock.uptimeMillis()
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        fun event(action: Int, span: Float, count: Int = 2): MotionEvent {
            val coords = Array(count) { i -> MotionEvent.PointerCoords().apply { x = 540f + (if (i == 0) -span else span) / 2; y = 100f } }
            return MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, fromSpan, 1))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), fromSpan))
        spans.forEach { view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, it)) }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), spans.last()))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, spans.last(), 1))
    }

    @Test
    fun pinchScalesTheTimeLineAndTheDurationEditorReturnsToIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val timeLine = TimeLineView(activity)
        activity.setContentView(timeLine)
        val group = timeLine.timeLineViewGroup
        group.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        group.layout(0, 0, 1080, 600)
        assertEquals(BaseEffectViewGroup.Category.EDITOR, group.category)
        assertEquals(View.VISIBLE, group.addIcon.visibility)

        // spreading two fingers scales the time line up, to at most 10x
        TimelineScale.currentScale = 1f
        group.matrix.reset()
        pinch(group, 200f, 400f, 600f, 800f)
        assertTrue("${TimelineScale.currentScale}", TimelineScale.currentScale > 1f)
        pinch(group, 400f, 450f, 4500f)
        assertEquals(10f, TimelineScale.currentScale, 0f)

        // the duration editor open over the time line: "apply to all", then confirm, shows the time line again
        val editor = DurationEditorView(activity)
        editor.setVideoFragmentEditorCallBack(group.videoFragmentEditorCallBack)
        editor.setData(ArrayList())
        group.videoFragmentEditorViewGroup.visibility = View.VISIBLE
        group.timeLineLayout.visibility = View.GONE
        editor.allToggle.performClick()
        assertTrue(editor.allSelected && editor.editing)
        editor.confirmButton.performClick()
        assertEquals(View.GONE, group.videoFragmentEditorViewGroup.visibility)
        assertEquals(View.VISIBLE, group.timeLineLayout.visibility)
    }
}
