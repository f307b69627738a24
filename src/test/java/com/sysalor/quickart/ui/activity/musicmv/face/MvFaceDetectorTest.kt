package com.sysalor.quickart.ui.activity.musicmv.face

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MvFaceDetectorTest {

    private fun detectOnWorker(path: String): FaceResult {
        val result = AtomicReference<FaceResult>()
        val worker = Thread { result.set(runBlocking { MvFaceDetector.detect(path) }) }
        worker.start()
        // The detector's listeners run on the main thread, as ML Kit's do.
        while (worker.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            worker.join(20)
        }
        return result.get()
    }

    @Test
    fun photoWithoutFaceCountsNoFaceAndUnreadableFileCountsAsOne() {
        val photo = File.createTempFile("plain", ".png")
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.rgb(90, 120, 160))
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        assertEquals(NoOrMultipleFace(0), detectOnWorker(photo.path))
        // A file that can't be decoded is let through as a single face.
        assertEquals(SingleFace.DEFAULT_INSTANCE, detectOnWorker(File(photo.parent, "missing.jpg").path))
    }
}
