package com.sysalor.quickart.ui.activity.template

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.ui.model.MultiPara
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sysalor.quickart.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.sysalor.quickart.ui.activity.gallery.NativeSelectPictureActivity

@RunWith(AppTestRunner::class)
class NativeTemplateCreateActivityTest {

    @Test
    fun aTemplateOpensOnItsCreatePageWithOnePhotoSlot() {
        val material = MaterialBean(id = 7, materialName = "Wave", multiPara = MultiPara(platform = "texttovideonew"))
        val intent = Intent(ApplicationProvider.getApplicationContext(), NativeTemplateCreateActivity::class.java)
            .putExtra("material", material)
            .putExtra("source_page", "home")
        val activity = Robolectric.buildActivity(NativeTemplateCreateActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()

        assertFalse(activity.isFinishing)
        // Image-to-video templates take one photo and generate with aiImageToVideo3.
        assertEquals(1, activity.itemCount)
        assertEquals("aiImageToVideo3", activity.aiType)
        assertEquals(View.VISIBLE, activity.topBinding.root.visibility)
    }

    @Test
    fun tappingAnEmptyPhotoSlotOpensThePicker() {
        val material = MaterialBean(id = 8, materialName = "Glow", multiPara = MultiPara(platform = "texttovideonew"))
        val intent = Intent(ApplicationProvider.getApplicationContext(), NativeTemplateCreateActivity::class.java)
            .putExtra("material", material)
        val activity = Robolectric.buildActivity(NativeTemplateCreateActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()

        activity.binding.photoList.measure(0, 0)
        activity.binding.photoList.layout(0, 0, 1000, 300)
        activity.binding.photoList.getChildAt(0).performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NativeSelectPictureActivity::class.java.name, started.component?.className)
    }
}
