package com.sysalor.did.editor.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.EditorApp
import com.obsavel.libenjoyvideoeditor.TestMedia
import com.obsavel.libenjoyvideoeditor.view.gesture
import com.sysalor.did.App
import com.sysalor.did.R
import com.sysalor.did.mvvm.ui.activity.vip.VipMainActivity
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.tapOnScreen
import com.sysalor.quickart.testing.tapText
import hl.productor.aveditor.MediaSourceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import androidx.recyclerview.widget.RecyclerView
import com.beldarex.adapter.MyFontRecyclerViewHorizontalAdapter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.beldarex.manager.VidFileManager
import com.beldarex.materialdownload.FileDownloaderService
import com.beldarex.tool.MaterialPref
import com.beldarex.view.timeline.TextTimelineViewNew
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.util.ReflectionHelpers
import stubs.server.MaterialServer
import java.util.concurrent.TimeUnit
import java.io.File

/** The did text editor, from a typed text (dragged into place) to the exported video; the watermark for a non-VIP user. */
@RunWith(AppTestRunner::class)
@Config(application = App::class)
class TextEditorTest {
    private fun openEditor(freeUses: Int, script: String? = null): ConfigTextActivityImplEditor {
        val clip = TestMedia.clip("did.mp4", 2)
        // the keys MainActivity.openVideoEditor passes; the script turns the subtitle button on
        val intent = Intent(App.app, ConfigTextActivityImplEditor::class.java)
            .putExtra("videoPath", clip.path).putExtra("times", freeUses).putExtra("text", script)
        val editor = Robolectric.buildActivity(ConfigTextActivityImplEditor::class.java, intent)
            .setup().windowFocusChanged(true).get()
        // the add button comes on once the engine has loaded the video
        TestMedia.waitFor { editor.findViewById<View>(R.id.ll_add_subtitle_conf_text).isEnabled }
        return editor
    }

    /** The toolbar's export action; the export page it starts, with the project. */
    /** The add button opens the input dialog; "Hello did" and OK put the text on the project, which then holds it alone. */
    private fun addHelloDid(editor: ConfigTextActivityImplEditor): TextEntity {
        editor.findViewById<View>(R.id.ll_add_subtitle_conf_text).performClick()
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.dialog_edit).setText("Hello did")
            findViewById<View>(R.id.bt_dialog_ok).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
        return editor.mMediaDB!!.totalTextList.single()
    }

    private fun export(editor: ConfigTextActivityImplEditor): FullScreenExportActivityImpl {
        editor.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_next_tick).actionView!!
            .findViewById<View>(R.id.action_item_text).performClick()
        val started = shadowOf(editor).nextStartedActivity
        assertEquals(FullScreenExportActivityImpl::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(FullScreenExportActivityImpl::class.java, started).setup().get()
    }

    @Test
    fun aTypedTextIsExportedToAVideoWithTheWatermarkForANonVipUser() {
        val editor = openEditor(freeUses = 0)
        // not VIP: the watermark removal is offered
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.bt_watermark).visibility)

        val text = addHelloDid(editor)
        assertEquals("Hello did", text.title)

        // a tap on the text, then a drag of its body 110 px to the right: the text goes with it
        val start = editor.freePuzzleView.tokenList.token.center
        val (x0, y0) = text.offset_x to text.offset_y
        val width = editor.enMediaController!!.glViewWidth
        gesture(editor.freePuzzleView, start.x, start.y, start.x, start.y)
        gesture(editor.freePuzzleView, start.x, start.y, start.x + 110, start.y)
        assertEquals(listOf(x0 + 110, y0), listOf(text.offset_x, text.offset_y))

        // the duration window, the playhead at 1.2 s: Start here puts the playhead's time in the start fields
        editor.enMediaController!!.renderTime = 1200
        editor.findViewById<View>(R.id.bt_duration_selection).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val times = ShadowDialog.getLatestDialog()
        times.window!!.decorView.tapText("Start here")
        assertEquals(listOf("00", "01", "2"), listOf(R.id.et_duration_input_begin_min, R.id.et_duration_input_begin_sec,
            R.id.et_duration_input_begin_ms).map { times.findViewById<EditText>(it).text.toString() })
        times.dismiss()

        val page = export(editor)
        assertEquals("watermark", page.mMediaDB.mMediaCollection.waterMarkStickerList.single().resName)
        val exported = page.mMediaDB.totalTextList.single()
        assertEquals(listOf("Hello did", x0 + 110, (x0 + 110) / width),
            listOf(exported.title, exported.offset_x, exported.positionX))
        // the export starts on focus and returns the video
        page.onWindowFocusChanged(true)
        assertEquals("0%", page.findViewById<TextView>(R.id.ProgressBar_circular_text).text.toString())
        TestMedia.waitFor { page.isFinishing }
        val out = File(shadowOf(page).resultIntent.getStringExtra("outPutPath")!!)
        assertEquals(2000.0, MediaSourceInfo(out.path).durationMs().toDouble(), 200.0)
        out.delete()
    }

    @Test
    fun theWatermarkGoesWithAFreeUseAndWithoutOneTheButtonOpensTheVipPage() {
        val noUses = openEditor(freeUses = 0)
        noUses.findViewById<View>(R.id.bt_watermark).performClick()
        assertEquals(VipMainActivity::class.java.name, shadowOf(noUses).nextStartedActivity.component!!.className)

        val editor = openEditor(freeUses = 1)
        editor.findViewById<View>(R.id.bt_watermark).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_use_confirm).performClick()
        assertEquals(View.GONE, editor.findViewById<View>(R.id.bt_watermark).visibility)
        assertTrue(export(editor).mMediaDB.mMediaCollection.waterMarkStickerList.isEmpty())
    }

    /** A text's left thumb dragged past the start of the video: the text stops at 0 with its length, and its end in seconds goes with its end in ms. */
    @Test
    fun aTextDraggedByItsLeftThumbPastTheStartKeepsItsEndTimeWithItsEnd() {
        val editor = openEditor(freeUses = 0)
        // the playhead at 0.5 s: the text added there runs from 0.5 s to the end of the video
        val timeline = editor.findViewById<TextTimelineViewNew>(R.id.timeline_view_conf_text)
        editor.enMediaController!!.renderTime = 500
        val text = addHelloDid(editor)
        assertEquals(listOf(500L, 2000L), listOf(text.gVideoStartTime, text.gVideoEndTime))

        // the timeline scrolled to 0.5 s puts its left thumb in the middle; it is dragged to the left edge
        timeline.seekRenderTime(500, false)
        val y = timeline.height / 2f
        gesture(timeline, timeline.width / 2f, y, 0f, y)
        assertEquals(listOf(0L, 1500L), listOf(text.gVideoStartTime, text.gVideoEndTime))
        assertEquals(text.gVideoEndTime.toDouble(), text.endTime * 1000.0, 0.5)
    }

    /** The settings panel's colour and font tabs restyle the selected text; the subtitle button lays the script over the whole video. */
    @Test
    fun thePanelsSetTheTextsColourAndFontAndTheSubtitleButtonAddsTheScript() {
        // the material server's downloadable fonts, fetched as the editor opens; a device online, with room on its storage
        val materials = MaterialServer(0, "stubs/data/materials.json").also { it.start() }
        System.setProperty("did.material.url", materials.url())
        // a new install: no font list kept from an earlier editor (the store outlives a test's app, and a list names its server)
        MaterialPref.fontList = ""
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
        shadowOf(App.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)
        ShadowStatFs.registerStats(VidFileManager.getDirectoryFile(), 1_000_000, 1_000_000, 1_000_000)
        try {
            thePanelsSetTheTextsColourAndFont()
        } finally {
            materials.stop()
            System.clearProperty("did.material.url")
        }
    }

    private fun thePanelsSetTheTextsColourAndFont() {
        val editor = openEditor(freeUses = 0, script = "Script of did")
        TestMedia.waitFor { !MaterialPref.fontList.isNullOrEmpty() }
        val text = addHelloDid(editor)

        // tap row `pos` of a panel list (laid out here: the popup window gets no layout pass)
        fun RecyclerView.tap(pos: Int) {
            scrollToPosition(pos)
            measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 3000, 3000)
            findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        }
        editor.findViewById<View>(R.id.bt_subtitle_setting).performClick()
        val panel = shadowOf(App.app).latestPopupWindow.contentView
        // the tabs and font tiles are tapped where they show on the panel, laid out here as its window would lay it out
        fun shownPanel(): View = panel.rootView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            layout(0, 0, width, height)
        }
        shownPanel().tapText("Colour")
        val colour = editor.colorItems.indexOfFirst { it.color != text.color }
        panel.findViewById<RecyclerView>(R.id.rv_text_color).tap(colour)
        TestMedia.waitFor { text.color == editor.colorItems[colour].color }
        assertEquals(editor.colorItems[colour].color, text.color)

        repeat(6) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) } // past the tabs' double-tap guard
        shownPanel().tapText("Font")
        repeat(4) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) } // the font list loads after 250 ms
        val fonts = panel.findViewById<RecyclerView>(R.id.rv_effect_text_font)
        val offered = (fonts.adapter as MyFontRecyclerViewHorizontalAdapter).list
        // the server's Bold and Serif are offered by their ids, as an icon to download; a tap downloads one (the
        // system starts the download service), which then shows its name and styles the text
        assertTrue(offered.containsAll(listOf("501", "502")))
        shownPanel()
        fonts.findViewHolderForAdapterPosition(offered.indexOf("501"))!!.itemView.tapOnScreen()
        Robolectric.buildService(FileDownloaderService::class.java, shadowOf(App.app).nextStartedService).create().startCommand(0, 1)
        TestMedia.waitFor { EditorApp.app.getFontTypeFace("501") != null }
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS) // past the double-tap guard
        shownPanel().tapText("Bold")
        assertEquals("501", text.font_type)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        shownPanel().tapText("Finished")
        assertEquals("1", text.font_type)

        // the subtitle button puts the script on the project as a subtitle from 0 to the end
        editor.findViewById<View>(R.id.rlSttCreat).performClick()
        val subtitle = editor.mMediaDB!!.totalTextList.single { it.isStt }
        assertEquals("Script of did", subtitle.title)
        assertEquals(2.0, subtitle.endTime.toDouble(), 0.2)
    }
}
