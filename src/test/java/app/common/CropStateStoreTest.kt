package app.common

import android.app.Application
import android.graphics.RectF
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.ui.activity.crop.CropState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class CropStateStoreTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private val state = CropState(RectF(0.1f, 0.2f, 0.9f, 0.8f), ratioType = 2, originalRatioIsFirst = false)

    @Test
    fun cropStateIsKeptPerSlotForTheSameFileOnly() {
        val photo = tmp.newFile("a.jpg").apply { writeBytes(ByteArray(64) { 1 }) }
        AbstractEncoder.saveCropState("slot", photo.path, state)
        assertEquals(state, AbstractEncoder.loadCropState("slot", photo.path))

        // Another file under the same slot (a changed size, so another fingerprint) gets nothing.
        photo.appendBytes(ByteArray(8))
        assertNull(AbstractEncoder.loadCropState("slot", photo.path))

        AbstractEncoder.saveCropState("slot", photo.path, state)
        AbstractEncoder.removeCropSlot("slot")
        assertNull(AbstractEncoder.loadCropState("slot", photo.path))
    }

    @Test
    fun atMostThirtySlotsAreKeptAndTheOldestGoesFirst() {
        val photo = tmp.newFile("b.jpg").apply { writeBytes(ByteArray(64) { 2 }) }
        for (i in 0..30) AbstractEncoder.saveCropState("s$i", photo.path, state)

        assertEquals(30, AbstractEncoder.loadCropStates().length())
        assertNull(AbstractEncoder.loadCropState("s0", photo.path))
        assertEquals(state, AbstractEncoder.loadCropState("s30", photo.path))
    }
}
