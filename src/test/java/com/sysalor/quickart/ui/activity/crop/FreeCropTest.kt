package com.sysalor.quickart.ui.activity.crop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.image.NativeImageToolActivity
import com.yalantis.ucrop.view.CropImageView
import com.yalantis.ucrop.view.UCropView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The free crop: the image tool's adjust opens it; a dragged frame is cut from the photo and handed back. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FreeCropTest {
    @Test
    fun theImageToolsAdjustCropsItsPhotoToTheDraggedFrame() {
        val photo = File(App.app.filesDir, "free.png").apply {
            outputStream().use { Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val tool = Robolectric.buildActivity(NativeImageToolActivity::class.java, Intent(App.app, NativeImageToolActivity::class.java).putExtra("mode", "image_to_image")).setup().get()
        tool.setImage(0, photo.path)
        tool.findViewById<View>(R.id.tvToolAdjust).performClick()
        val started = shadowOf(tool).nextStartedActivityForResult.intent
        assertEquals(NativeFreeCropActivity::class.java.name, started.component!!.className)

        val crop = Robolectric.buildActivity(NativeFreeCropActivity::class.java, started).setup().visible().get()
        val cropView = crop.window.decorView.findViewsOf<UCropView>().single()
        val image = cropView.cropImageView
        runMainUntil { image.viewBitmap != null && image.width > 0 } // decoded off the main thread
        val frame = android.graphics.RectF(image.p)
        assertEquals(1200f / 900f, frame.width() / frame.height(), 0.01f)
        // drag the frame's top-left corner a quarter of the way in
        val to = floatArrayOf(frame.left + frame.width() / 4, frame.top + frame.height() / 4)
        for ((action, x, y) in listOf(Triple(MotionEvent.ACTION_DOWN, frame.left, frame.top), Triple(MotionEvent.ACTION_MOVE, to[0], to[1]), Triple(MotionEvent.ACTION_UP, to[0], to[1]))) {
            cropView.overlayView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        }
        // the top bar's confirm (back, then confirm)
        crop.window.decorView.findViewsOf<ImageView>().last { it !is CropImageView }.performClick()
        runMainUntil { crop.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        val cropped = shadowOf(crop).resultIntent.getStringExtra(NativeFreeCropActivity.EXTRA_CROPPED_PATH)!!
        val bitmap = BitmapFactory.decodeFile(cropped)
        assertEquals(900f, bitmap.width.toFloat(), 4f)
        assertEquals(675f, bitmap.height.toFloat(), 4f)

        shadowOf(tool).receiveResult(started, Activity.RESULT_OK, shadowOf(crop).resultIntent)
        assertEquals(cropped, tool.imagePaths[0])
    }
}

private inline fun <reified T : View> View.findViewsOf(): List<T> = allViews().filterIsInstance<T>()

private fun View.allViews(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).allViews() } } ?: emptyList())
