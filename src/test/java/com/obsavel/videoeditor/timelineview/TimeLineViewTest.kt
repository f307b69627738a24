package com.obsavel.videoeditor.timelineview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.timeline.TimelineScale
import com.obsavel.videoeditor.timelineview.R
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup
import com.sysalor.quickart.testing.AppTestRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import kotlin.reflect.AppStatics
import timeline.view.editor.DurationEditorView
import timeline.view.editor.SortEditorView
import timeline.view.editor.SpeedEditorView
import timeline.view.editor.TrimEditorView
import timelineadapter.VideoSortAdapter
import timelineadapter.VideoTrimAdapter

/** The time line widget as the editor lays it out: its group, a pinch that scales it, the duration, trim, speed and sort editors. */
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

    private fun layOut(view: View, width: Int, height: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
    }

    private fun timeLineGroup(activity: Activity) = TimeLineView(activity).let {
        activity.setContentView(it)
        layOut(it.timeLineViewGroup, 1080, 600)
        it.timeLineViewGroup
    }

    @Test
    fun pinchScalesTheTimeLineAndTheDurationEditorReturnsToIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val group = timeLineGroup(activity)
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

    @Test
    fun theTrimEditorShowsTheRangeItsHandlesLeaveAndOkReturnsToTheTimeLine() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val group = timeLineGroup(activity)
        val editor = TrimEditorView(activity)
        editor.setVideoFragmentEditorCallBack(group.videoFragmentEditorCallBack)
        editor.setData(ArrayList())
        group.videoFragmentEditorViewGroup.visibility = View.VISIBLE
        group.timeLineLayout.visibility = View.GONE
        layOut(editor, 1080, 300)
        // one frame a second (the checked fragment's frames would set these)
        val trim = editor.trimIndicator
        val frame = (editor.adapter as VideoTrimAdapter).itemWidth
        trim.setItemWidth(frame)
        trim.setStep(1000)
        val end = trim.endTime

        // the left handle pulled two and a half frames to the right starts the range at 2.5 s
        val t = SystemClock.uptimeMillis()
        val x = trim.leftPosition - 2f
        listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x + frame, MotionEvent.ACTION_MOVE to x + 2.5f * frame, MotionEvent.ACTION_UP to x + 2.5f * frame)
            .forEach { (action, at) -> trim.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at, 50f, 0)) }
        assertEquals(2500f, trim.startTime.toFloat(), 1000f / frame) // to a pixel
        assertEquals(end, trim.endTime)
        assertEquals(AppStatics.formatSeconds(2), editor.startTimeView.text.toString())
        assertEquals(AppStatics.formatMillis((end - trim.startTime).toLong()), editor.totalTimeView.text.toString())
        assertTrue(editor.editing)

        // back while editing stays in the editor; ok returns to the time line
        editor.backView.performClick()
        assertEquals(View.VISIBLE, group.videoFragmentEditorViewGroup.visibility)
        editor.okView.performClick()
        assertEquals(View.GONE, group.videoFragmentEditorViewGroup.visibility)
        assertEquals(View.VISIBLE, group.timeLineLayout.visibility)
    }

    @Test
    fun theSpeedAndSortPanelsOverTheTimeLineReturnToIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val group = timeLineGroup(activity)
        fun openOverTheTimeLine() {
            group.videoFragmentEditorViewGroup.visibility = View.VISIBLE
            group.timeLineLayout.visibility = View.GONE
        }
        fun assertTimeLineShown() {
            assertEquals(View.GONE, group.videoFragmentEditorViewGroup.visibility)
            assertEquals(View.VISIBLE, group.timeLineLayout.visibility)
        }

        // speed: "apply to all" turns editing on; OK at the unchanged speed applies nothing and shows the time line
        val speed = SpeedEditorView(activity)
        speed.setVideoFragmentEditorCallBack(group.videoFragmentEditorCallBack)
        speed.setData(group.videoFragments)
        openOverTheTimeLine()
        speed.allToggle.performClick()
        assertTrue(speed.allSelected && speed.editing)
        speed.okView.performClick()
        assertTimeLineShown()

        // sort: the panel lists the time line's fragments in a sort adapter; its back button shows the time line
        val sort = SortEditorView(activity)
        sort.setVideoFragmentEditorCallBack(group.videoFragmentEditorCallBack)
        sort.setData(group.videoFragments)
        assertTrue(sort.recyclerView.adapter is VideoSortAdapter)
        assertSame(group.videoFragments, (sort.adapter as VideoSortAdapter).items)
        openOverTheTimeLine()
        sort.backView.performClick()
        assertTimeLineShown()
    }

    @Test
    fun theDurationAndTrimEditorsShowOneOkButtonEach() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        for (editor in listOf(DurationEditorView(activity), TrimEditorView(activity))) {
            assertEquals(1, (0 until editor.childCount).count { editor.getChildAt(it).id == R.id.ok })
        }
    }

    @Test
    fun draggingTheSpeedBarToTheTwoXMarkGivesTheEditorASpeedOfTwo() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val speed = SpeedEditorView(activity)
        speed.setData(ArrayList())
        val bar = speed.speedSeekBar
        layOut(bar, 1080, 200)
        val canvas = Canvas(Bitmap.createBitmap(1080, 200, Bitmap.Config.ARGB_8888))
        bar.draw(canvas)
        // the 2X mark: 30 of the 40 units right of the left padding
        val x = bar.horizontalPadding + 30f * bar.unitWidth
        val t = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100f, 0))
        bar.draw(canvas)
        assertEquals(2.0f, speed.speedValue, 0f)
        assertTrue(speed.speedChanged)
    }

    @Test
    fun playbackReachingTheRightHandleStopsWithThePlayheadBackAtTheLeftHandle() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val editor = TrimEditorView(activity)
        editor.setData(ArrayList())
        layOut(editor, 1080, 300)
        val trim = editor.trimIndicator
        trim.setItemWidth((editor.adapter as VideoTrimAdapter).itemWidth)
        trim.setStep(1000)
        trim.setPlay(true)
        trim.setCurrentTime(trim.endTime)
        trim.draw(Canvas(Bitmap.createBitmap(1080, 300, Bitmap.Config.ARGB_8888)))
        assertFalse(trim.playing)
        assertEquals(trim.leftPosition, trim.currentPosition)
    }
}
