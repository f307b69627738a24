package com.sysalor.quickart.ui.activity.crop

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.widget.NativeCropImageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Two photos cropped together at the chosen ratio, both crops handed back. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DualCropTest {

    @Test
    fun bothPhotosCroppedToTheChosenRatio() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val (wide, tall) = listOf(400 to 200, 200 to 400).mapIndexed { i, (w, h) ->
            File(context.filesDir, "photo$i.png").apply {
                outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }.path
        }
        val intent = createDualCropIntent(context, wide, tall, 1f, 1f, 0, false)
        val activity = Robolectric.buildActivity(NativeCropActivity::class.java, intent).setup().visible().get()
        val views = listOf(R.id.cropViewFirst, R.id.cropViewSecond).map { activity.findViewById<NativeCropImageView>(it) }
        runMainUntil { views.all { it.normalizedCropRegion != null } } // decoded off the main thread

        // 16:9, the fourth chip, applies to both photos
        activity.findViewById<ViewGroup>(R.id.crop_right_panel).getChildAt(3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.tv_confirm).performClick()
        runMainUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val list = shadowOf(activity).resultIntent.getStringArrayListExtra(NativeCropActivity.EXTRA_RESULT_LIST)!!
        assertEquals(listOf(wide, tall), listOf(list[0], list[2]))
        for (cropped in listOf(list[1], list[3])) {
            val bitmap = BitmapFactory.decodeFile(cropped)
            assertEquals(16f / 9f, bitmap.width.toFloat() / bitmap.height, 0.05f)
        }
    }
}
