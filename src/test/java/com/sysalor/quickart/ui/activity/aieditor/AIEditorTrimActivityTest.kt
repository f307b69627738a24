package com.sysalor.quickart.ui.activity.aieditor

import android.app.Activity
import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.obsavel.libenjoyvideoeditor.TestMedia
import com.sysalor.quickart.testing.AppTestRunner
import hl.productor.aveditor.MediaSourceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Trimming a video to 3–10 s on its timeline, playing it, exporting the trimmed file. */
@RunWith(AppTestRunner::class)
class AIEditorTrimActivityTest {
    private fun drag(view: View, fromX: Float, dx: Float) {
        val t = SystemClock.uptimeMillis()
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, fromX + dx, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, fromX + dx, y, 0))
    }

    @Test
    fun theSelectionIsDraggedPlayedAndExportedAsARealTrimmedFile() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val clip = TestMedia.clip("eight.mp4", 8)
        val ac = Robolectric.buildActivity(AIEditorTrimActivity::class.java, TrimIntents.createDefaultIntent(app, clip.path)).setup()
        val activity = ac.get()
        val timeline = activity.binding.timeline
        TestMedia.waitFor { timeline.selectionEnd > 0 }
        // the first selection is the first 5 s
        assertEquals(0L, timeline.selectionStart)
        assertEquals(5000L, timeline.selectionEnd)
        assertEquals("00:05", activity.binding.durationLabel.text.toString())

        // preview: the engine's controller plays and pauses
        ac.windowFocusChanged(true)
        // the clip is on the player's timeline: the controller's refresh runs on its own thread
        TestMedia.waitFor { (activity.mediaController?.totalDuration ?: 0) > 0 }
        activity.binding.playButton.performClick()
        assertTrue(activity.mediaController!!.isPlaying)
        assertEquals(View.GONE, activity.binding.playButton.visibility)
        activity.binding.playerContainer.performClick()
        assertEquals(false, activity.mediaController!!.isPlaying)

        // the right handle is dragged to the clip's end: 0–8 s (within the 10 s limit)
        if (timeline.width == 0) timeline.layout(0, 0, 1080, 200)
        drag(timeline, timeline.timeToX(timeline.selectionEnd) + 4f, 5000f)
        assertEquals(8000L, timeline.selectionEnd)
        assertEquals("00:08", activity.binding.endLabel.text.toString())

        activity.binding.confirmButton.performClick()
        TestMedia.waitFor { activity.isFinishing }
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val trimmed = result.resultIntent.getStringExtra(AIEditorTrimActivity.RESULT_TRIMMED_VIDEO_PATH)!!
        assertEquals(clip.path, result.resultIntent.getStringExtra(AIEditorTrimActivity.RESULT_ORIGINAL_VIDEO_PATH))
        assertEquals(8000L, result.resultIntent.getLongExtra(AIEditorTrimActivity.RESULT_DURATION_MS, 0))
        assertTrue(File(trimmed).length() > 0)
        assertEquals(8000.0, MediaSourceInfo(trimmed).durationMs().toDouble(), 150.0)
    }
}
