package com.sysalor.did.editor.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.obsavel.libenjoyvideoeditor.TestMedia
import com.sysalor.did.App
import com.sysalor.did.R
import com.sysalor.quickart.testing.AppTestRunner
import hl.productor.aveditor.MediaSourceInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** #17 job 6: a text typed into the did editor is exported, with the watermark for a non-VIP user. */
@RunWith(AppTestRunner::class)
@Config(application = App::class)
class TextEditorJobTest {
    @Test
    fun aTextAddedInTheEditorIsExportedWithTheWatermarkForANonVipUser() {
        val clip = TestMedia.clip("did.mp4", 2)
        val editor = Robolectric.buildActivity(
            ConfigTextActivityImplEditor::class.java,
            Intent(App.app, ConfigTextActivityImplEditor::class.java).putExtra("videoPath", clip.path),
        ).setup().windowFocusChanged(true).get()
        shadowOf(Looper.getMainLooper()).idle()
        // not VIP: the free watermark removal is offered
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.bt_watermark).visibility)

        // text: the add button opens the input dialog, OK puts the text on the timeline
        editor.findViewById<View>(R.id.ll_add_subtitle_conf_text).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.dialog_edit).setText("Hello did")
        dialog.findViewById<View>(R.id.bt_dialog_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Hello did"), editor.mMediaDB!!.totalTextList.map { it.title })

        // export: the toolbar action opens the export page with the project
        val menu = shadowOf(editor).optionsMenu
        menu.findItem(R.id.action_next_tick).actionView!!.findViewById<View>(R.id.action_item_text).performClick()
        val started = shadowOf(editor).nextStartedActivity
        assertEquals(FullScreenExportActivityImpl::class.java.name, started.component!!.className)
        val export = Robolectric.buildActivity(FullScreenExportActivityImpl::class.java, started).setup()
        val db = export.get().mMediaDB!!
        assertEquals("watermark", db.mMediaCollection.waterMarkStickerList.single().resName)
        // the export runs on focus, shows its progress and returns the video
        export.windowFocusChanged(true)
        TestMedia.waitFor { export.get().isFinishing }
        assertEquals("100%", export.get().findViewById<TextView>(R.id.ProgressBar_circular_text).text.toString())
        val out = File(shadowOf(export.get()).resultIntent.getStringExtra("outPutPath")!!)
        assertEquals(2000.0, MediaSourceInfo(out.path).durationMs().toDouble(), 200.0)
        out.delete()
    }
}
