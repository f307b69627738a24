package com.sysalor.did.editor.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldarex.activity.MusicActivity
import com.beldarex.activity.MusicPickerTest
import com.beldarex.adapter.MusicFragmentAdapter
import com.beldarex.fragment.MusicFragment
import com.beldarex.manager.VidFileManager
import com.obsavel.libenjoyvideoeditor.TestMedia
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.sysalor.did.App
import com.sysalor.did.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.testing.tapText
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

/** The text editor's background music: the music button opens the picker; the song downloaded there and handed back goes on the project. */
@RunWith(AppTestRunner::class)
@Config(application = App::class)
class BackgroundMusicTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServers() = MusicPickerTest.startServers()

        @AfterClass
        @JvmStatic
        fun stopServers() = MusicPickerTest.stopServers()
    }

    @Test
    fun theSongPickedInTheMusicPickerBecomesTheProjectsMusic() {
        val intent = Intent(App.app, ConfigTextActivityImplEditor::class.java)
            .putExtra("videoPath", TestMedia.clip("did.mp4", 2).path).putExtra("times", 0)
        val editor = Robolectric.buildActivity(ConfigTextActivityImplEditor::class.java, intent)
            .setup().windowFocusChanged(true).get()
        TestMedia.waitFor { editor.findViewById<View>(R.id.ll_add_subtitle_conf_text).isEnabled }

        editor.findViewById<View>(R.id.ll_add_music_conf_text).performClick()
        val started = shadowOf(editor).nextStartedActivityForResult
        assertEquals(MusicActivity::class.java.name, started.intent.component!!.className)

        // the picker as started: an online song of "Pop" downloaded (its row then offers "add"), added, OK
        File(VidFileManager.getKaDianMusicPath("HF201")).delete()
        MusicPickerTest.onWifiWithRoom()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_000, 0) }
        val picker = Robolectric.buildActivity(MusicActivity::class.java, started.intent).setup().get()
        val categories = picker.findViewById<RecyclerView>(R.id.recycler_view)
        runMainUntil(30_000) { categories.adapter!!.itemCount == 3 }
        categories.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.card_view).performClick()
        runMainUntil(30_000) { picker.supportFragmentManager.fragments.any { it is MusicFragment && it.view != null } }
        val songs = picker.supportFragmentManager.fragments.filterIsInstance<MusicFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.recycler_view)
        runMainUntil(30_000) { songs.adapter!!.itemCount == 2 }
        fun row() = songs.findViewHolderForAdapterPosition(0) as MusicFragmentAdapter.MusicViewHolder
        row().ivDownload.performClick()
        runMainUntil(30_000) { row().ivAdd.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, row().ivAdd.visibility)
        row().ivAdd.performClick()
        runMainUntil { true }
        val helper = MusicActivity::class.java.getDeclaredField("musicDialogHelper").apply { isAccessible = true }.get(picker)
        (helper.javaClass.getDeclaredField("rootView").apply { isAccessible = true }.get(helper) as View)
            .tapText("Confirm")
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)

        val music = editor.mMediaDB!!.soundList.single()
        assertEquals(listOf("Morning Pop", VidFileManager.getKaDianMusicPath("HF201")), listOf(music.name, music.path))
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.rl_music_item).visibility)
        assertEquals("Morning Pop", editor.findViewById<TextView>(R.id.tv_music_name).text.toString())
    }
}
