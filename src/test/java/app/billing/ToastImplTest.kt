package app.billing

import android.app.Activity
import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ToastImplTest {

    @Test
    fun activityToastShowsItsTextAndHidesAfterShortDuration() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val toast = ToastImpl(activity)
        val message = TextView(activity).apply { id = android.R.id.message }
        toast.setView(FrameLayout(activity).apply { addView(message) })
        toast.setText("saved")
        toast.show()

        assertTrue(toast.controller.showing)
        assertEquals("saved", message.text.toString())
        assertNotNull(toast.view.parent)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertFalse(toast.controller.showing)
    }

    @Test
    fun pausingTheOwningActivityHidesTheToast() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val toast = ToastImpl(controller.get())
        toast.setView(TextView(controller.get()))
        toast.setDuration(1)
        toast.show()
        assertTrue(toast.controller.showing)
        controller.pause()
        assertFalse(toast.controller.showing)
    }
}
