package app.billing

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.share.NativeShareTarget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppUtilsShareTest {

    @Test
    fun shareFileAndShareTextOpenTheSystemChooser() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val file = File(app.filesDir, "work.mp4").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        assertTrue(AppUtils.shareFile(app, file, NativeShareTarget.SHARE_SYSTEM, "#tag"))
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", uri.scheme)
        assertEquals(app.packageName + ".fileprovider", uri.authority)
        assertEquals("#tag", send.getStringExtra(Intent.EXTRA_TEXT))

        assertTrue(AppUtils.shareText(app, "https://example.org/w/1 #tag", NativeShareTarget.SHARE_SYSTEM))
        val textSend = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("text/plain", textSend.type)
        assertEquals("https://example.org/w/1 #tag", textSend.getStringExtra(Intent.EXTRA_TEXT))

        // A missing file or blank text shares nothing.
        assertFalse(AppUtils.shareFile(app, File(app.filesDir, "gone.mp4"), NativeShareTarget.SHARE_SYSTEM, null))
        assertFalse(AppUtils.shareText(app, " ", NativeShareTarget.SHARE_SYSTEM))
    }
}
