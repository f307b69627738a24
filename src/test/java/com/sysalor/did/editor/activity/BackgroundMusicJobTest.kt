package com.sysalor.did.editor.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.beldarex.activity.MusicActivity
import com.obsavel.libenjoyvideoeditor.TestMedia
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.sysalor.did.App
import com.sysalor.did.R
import com.sysalor.quickart.testing.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** #17 job 6: the text editor's background music: the music button opens the picker; the song it hands back goes on the project. */
@RunWith(AppTestRunner::class)
@Config(application = App::class)
class BackgroundMusicJobTest {
    @Test
    fun theSongPickedInTheMusicPickerBecomesTheProjectsMusic() {
        val intent = Intent(App.app, ConfigTextActivityImplEditor::class.java)
            .putExtra("videoPath", TestMedia.clip("did.mp4", 2).path).putExtra("times", 0)
        val editor = Robolectric.buildActivity(ConfigTextActivityImplEditor::class.java, intent)
            .setup().windowFocusChanged(true).get()
        TestMedia.waitFor { editor.findViewById<View>(R.id.ll_add_subtitle_conf_text).isEnabled }

        editor.findViewById<View>(R.id.ll_add_music_conf_text).performClick()
        val picker = shadowOf(editor).nextStartedActivityForResult
        assertEquals(MusicActivity::class.java.name, picker.intent.component!!.className)

        // what the picker's settings window hands back (MusicDialogHelper): the song, its used range and volume
        val song = SoundEntity().apply {
            name = "Morning Pop"; path = TestMedia.tone("song.m4a", 3).path; local_path = path
            start_time = 500; end_time = 2500; duration = 3000; volume = 60; isLoop = true
        }
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("item", song))

        val music = editor.mMediaDB!!.soundList.single()
        assertEquals(listOf("Morning Pop", song.path, 500L, 60), listOf(music.name, music.path, music.start_time, music.volume))
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.rl_music_item).visibility)
        assertEquals("Morning Pop", editor.findViewById<TextView>(R.id.tv_music_name).text.toString())
    }
}
