package com.sysalor.quickart.ui.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.musicmv.MusicMvPageTest
import com.sysalor.quickart.ui.activity.template.NativeTemplateCreateActivity
import com.sysalor.quickart.ui.activity.template.TemplateListHolder
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.ui.model.MultiPara
import com.sysalor.quickart.ui.model.UrlInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class ProcessDialogRunner(testClass: Class<*>) : AppTestRunner(testClass) {
    override val sandboxMarker = "com.sysalor.quickart.ui.dialog.ProcessDialogRunner.SandboxMarker"
}

/** The process dialog as the template page opens it for a job, and its send-to-background button. */
@RunWith(ProcessDialogRunner::class)
class ProcessDialogFromItsScreenTest : MusicMvPageTest() {

    @Test
    fun generatingShowsTheProcessDialogAndItsBackgroundButtonReturnsToTheMainScreen() {
        val config = File(app.cacheDir, "config_61.json").apply { writeText("""{"prompt":"a dancer","ratio":"9:16"}""") }
        val material = MaterialBean(
            id = 61, materialName = "Dance", materialType = "ai_cutout",
            jsonUrlList = listOf(UrlInfo(url = config.toURI().toString())),
            multiPara = MultiPara(platform = "texttovideonew", function = "image", photo = 1),
        )
        TemplateListHolder.items = listOf(material)
        val intent = Intent(app, NativeTemplateCreateActivity::class.java).putExtra("material", material).putExtra("slide_index", 0)
        val page = Robolectric.buildActivity(NativeTemplateCreateActivity::class.java, intent).setup().get()
        waitFor { !page.isConfigLoading && page.requiredPoints > 0 }

        // A photo from the picker into the first slot, then generate.
        val photo = File(app.cacheDir, "face.jpg").apply {
            outputStream().use { Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        page.binding.photoList.measure(0, 0)
        page.binding.photoList.layout(0, 0, 1000, 300)
        page.binding.photoList.getChildAt(0).performClick()
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("result_path", photo.path))
        waitFor { page.generateButton.isEnabled }
        page.binding.generateButtonTouchArea.performClick()
        waitFor { page.processDialog?.isShowing == true }
        val dialog = page.processDialog!!
        val steps = NativeProcessDialogStep.values().map { page.getString(it.contentRes) }
        assertTrue(dialog.getContent() in steps)

        // Its button sends the job to the background: the studio is told and the main screen comes forward.
        fun View.withText(text: String): View? = when {
            this is TextView && this.text.toString() == text -> this
            this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
            else -> null
        }
        dialog.window!!.decorView.withText(page.getString(R.string.anal_processing_message))!!.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(page.getString(R.string.processing_background_message), ShadowToast.getTextOfLatestToast())
        assertEquals(NativeMainActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        assertTrue(page.isFinishing)
    }
}
