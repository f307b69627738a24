package com.sysalor.quickart.ui.activity.crop

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import app.common.AbstractEncoder
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.widget.NativeCropImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropScreenTest {

    @Test
    fun confirmedCropIsKeptForItsSlotAndTheScreenReopensOnIt() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val photo = File(context.filesDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(context, NativeCropActivity::class.java)
            .putExtra(NativeCropActivity.EXTRA_FIRST_PATH, photo.path)
            .putExtra(NativeCropActivity.EXTRA_SLOT_KEY, "slot1")

        val first = open(intent)
        val cropView = first.findViewById<NativeCropImageView>(R.id.cropViewFirst)
        // The 1:1 ratio (the second chip) on a 2:1 image: a square region in the middle.
        first.findViewById<ViewGroup>(R.id.crop_right_panel).getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        first.findViewById<View>(R.id.tv_confirm).performClick()

        val saved = AbstractEncoder.loadCropState("slot1_first", photo.path)
        assertNotNull(saved)
        assertEquals(1, saved!!.ratioType)
        assertEquals(cropView.normalizedCropRegion, saved.region)
        assertEquals(0.5f, saved.region.width(), 0.01f)

        // Opened again for the same slot and file, the screen starts from the kept region.
        val reopened = open(intent).findViewById<NativeCropImageView>(R.id.cropViewFirst).normalizedCropRegion!!
        assertEquals(saved.region.left, reopened.left, 0.01f)
        assertEquals(saved.region.top, reopened.top, 0.01f)
        assertEquals(saved.region.right, reopened.right, 0.01f)
        assertEquals(saved.region.bottom, reopened.bottom, 0.01f)
    }

    /** Pinching the image smaller than the frame stops at the frame, so the crop keeps the frame's ratio. */
    @Test
    fun pinchingOutStopsWhereTheImageFillsTheFrame() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val photo = File(context.filesDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = open(Intent(context, NativeCropActivity::class.java).putExtra(NativeCropActivity.EXTRA_FIRST_PATH, photo.path))
        val cropView = activity.findViewById<NativeCropImageView>(R.id.cropViewFirst)
        activity.findViewById<ViewGroup>(R.id.crop_right_panel).getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Two fingers 300 px apart close to 200 px apart.
        val cx = cropView.width / 2f
        val cy = cropView.height / 2f
        val t = SystemClock.uptimeMillis()
        fun event(action: Int, span: Float, count: Int = 2): MotionEvent {
            val props = Array(count) { i -> MotionEvent.PointerProperties().apply { id = i; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(count) { i -> MotionEvent.PointerCoords().apply { x = cx + (if (i == 0) -span else span) / 2; y = cy; pressure = 1f; size = 1f } }
            return MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        cropView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 300f, 1))
        cropView.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300f))
        for (span in 290 downTo 200 step 10) cropView.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, span.toFloat()))
        cropView.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200f))
        cropView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 200f, 1))

        // The 1:1 frame still covers half the width and the whole height of the 2:1 image.
        val region = cropView.normalizedCropRegion!!
        assertEquals(0.5f, region.width(), 0.01f)
        assertEquals(1f, region.height(), 0.01f)
    }

    private fun open(intent: Intent): NativeCropActivity {
        val activity = Robolectric.buildActivity(NativeCropActivity::class.java, intent).setup().visible().get()
        val cropView = activity.findViewById<NativeCropImageView>(R.id.cropViewFirst)
        // The image is decoded off the main thread.
        runMainUntil(30_000) { cropView.normalizedCropRegion != null }
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }
}
