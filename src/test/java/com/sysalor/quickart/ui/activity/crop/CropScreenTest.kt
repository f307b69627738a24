package com.sysalor.quickart.ui.activity.crop

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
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

    private fun open(intent: Intent): NativeCropActivity {
        val activity = Robolectric.buildActivity(NativeCropActivity::class.java, intent).setup().visible().get()
        val cropView = activity.findViewById<NativeCropImageView>(R.id.cropViewFirst)
        // The image is decoded off the main thread.
        runMainUntil(30_000) { cropView.normalizedCropRegion != null }
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }
}
