package com.beldarex.activity

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldarex.adapter.MusicFragmentAdapter
import com.beldarex.adapter.SingleMusicIndexableAdapter
import com.beldarex.fragment.MusicFragment
import com.beldarex.fragment.MyMusicFragment
import com.beldarex.db.MusicHistoryHelper
import com.beldarex.utils.MusicSetHelper
import com.beldarex.view.indexablerecyclerview.IndexableLayout
import com.beldarex.gsonentity.MusicInfoBean
import com.beldarex.gsonentity.MusicInf
import com.beldarex.manager.VidFileManager
import com.beldarex.tool.music.HFMusicControl
import com.beldarex.utils.MusicDialogHelper
import com.beldarex.view.MusicRangeSeekBar
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.sysalor.did.App
import com.sysalor.did.R
import com.sysalor.did.utils.AppUtil
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.testing.tapText
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.util.ReflectionHelpers
import stubs.server.MaterialServer
import stubs.server.MusicServer
import java.io.File

/** The did music picker: online categories and songs from the material server, preview, download, trim and volume, the pick handed back; local and history lists. */
@RunWith(AppTestRunner::class)
@Config(application = App::class)
class MusicPickerTest {
    companion object {
        private lateinit var materials: MaterialServer
        private lateinit var music: MusicServer

        // Before the App of the test is created: its start registers the music SDK and finds the storage mounted.
        @BeforeClass
        @JvmStatic
        fun startServers() {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
            materials = MaterialServer(0, "stubs/data/materials.json").also { it.start() }
            music = MusicServer(0).also { it.start() }
            System.setProperty("did.material.url", materials.url())
            System.setProperty("did.music.url", music.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            materials.stop()
            music.stop()
            System.clearProperty("did.material.url")
            System.clearProperty("did.music.url")
        }

        /** A device with room on its storage, on Wi-Fi (a device's network has a type name; Robolectric's default one has none). */
        fun onWifiWithRoom() {
            for (dir in listOf(VidFileManager.getDirectoryFile(), Environment.getDataDirectory())) {
                ShadowStatFs.registerStats(dir, 1_000_000, 1_000_000, 1_000_000)
            }
            val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
            ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
            shadowOf(App.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(wifi)
        }
    }

    private fun <T> field(owner: Any, name: String): T =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner) as T

    @Test
    fun anOnlineSongIsPreviewedDownloadedTrimmedAndHandedBack() {
        File(VidFileManager.getKaDianMusicPath("HF201")).delete()
        onWifiWithRoom()
        // the preview players take every track as 20 s long
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(20_000, 0) }

        val picker = Robolectric.buildActivity(MusicActivity::class.java, Intent(App.app, MusicActivity::class.java)).setup().get()
        val categories = picker.findViewById<RecyclerView>(R.id.recycler_view)
        runMainUntil(30_000) { categories.adapter!!.itemCount == 3 }
        fun category(i: Int) = categories.findViewHolderForAdapterPosition(i)!!.itemView
        assertEquals(listOf("My music", "Pop", "Calm"),
            (0..2).map { category(it).findViewById<TextView>(R.id.tv_music_category_title).text.toString() })

        // the "Pop" card opens its songs
        category(1).findViewById<View>(R.id.card_view).performClick()
        runMainUntil(30_000) { picker.supportFragmentManager.fragments.any { it is MusicFragment && it.view != null } }
        val songs = picker.supportFragmentManager.fragments.filterIsInstance<MusicFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.recycler_view)
        runMainUntil(30_000) { songs.adapter!!.itemCount == 2 }
        fun row() = songs.findViewHolderForAdapterPosition(0) as MusicFragmentAdapter.MusicViewHolder
        assertEquals("Morning Pop", row().tvMusicName.text.toString())

        // play: the song's trial address on the music platform goes to the preview service
        row().tvMusicName.performClick()
        val started = mutableListOf<Intent>()
        runMainUntil(30_000) {
            generateSequence { shadowOf(App.app).nextStartedService }.forEach { started += it }
            started.any { it.action == "com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_PLAY" }
        }
        val preview = started.first { it.action == "com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_PLAY" }
            .getSerializableExtra("musicInfoBean") as MusicInfoBean
        assertEquals(music.url() + "/files/HF201.mp3", preview.music_path)

        // download: the full-quality file lands in the picker's folder and the row offers "add"
        row().ivDownload.performClick()
        runMainUntil(30_000) { row().ivAdd.visibility == View.VISIBLE }
        assertEquals(MusicServer.track("HF201").size.toLong(), File(VidFileManager.getKaDianMusicPath("HF201")).length())

        // add: the settings window plays the file; the trim bar's start handle goes to a quarter
        row().ivAdd.performClick()
        runMainUntil { true }
        val settings: View = field(field<MusicDialogHelper>(picker, "musicDialogHelper"), "rootView")
        val bar = settings.findViewById<MusicRangeSeekBar<Number>>(R.id.music_rangeseekbar)
        assertTrue(bar.width > 0)
        val y = bar.height / 2f
        val t = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.paddingLeft.toFloat(), y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP,
            bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * 0.25f, y, 0))
        assertEquals("00:05", settings.findViewById<TextView>(R.id.tx_music_starttime).text.toString())

        // the volume bar (the video's share) goes with the song; OK, tapped where it shows, hands the trimmed song back to the caller
        settings.findViewById<SeekBar>(R.id.voice_seekbar).progress = 30
        settings.tapText("Confirm")
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val sound = shadowOf(picker).resultIntent.getSerializableExtra("item") as SoundEntity
        assertEquals("Morning Pop", sound.name)
        assertEquals(VidFileManager.getKaDianMusicPath("HF201"), sound.path)
        assertEquals(5_000L to 20_000L, sound.start_time to sound.end_time)
        assertEquals(30, sound.volume)

        // "My music": the device's songs from the media store; its history tab: a local song once picked
        // (online HIFIVE songs, music_type 5, are kept out of history on purpose)
        val song = File(App.app.cacheDir, "walk.mp3").apply { writeBytes(ByteArray(4096)) }
        val store = Robolectric.setupContentProvider(DeviceSongs::class.java, MediaStore.AUTHORITY)
        store.rows += arrayOf(7L, song.path, "Walk", "Ann", 61_000)
        fun openMyMusic(): Pair<MusicActivity, MyMusicFragment> {
            val screen = Robolectric.buildActivity(MusicActivity::class.java, Intent(App.app, MusicActivity::class.java)).setup().get()
            val cats = screen.findViewById<RecyclerView>(R.id.recycler_view)
            runMainUntil(30_000) { cats.adapter!!.itemCount == 3 }
            cats.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.card_view).performClick()
            runMainUntil(30_000) { screen.supportFragmentManager.fragments.any { it is MyMusicFragment && it.view != null } }
            return screen to screen.supportFragmentManager.fragments.filterIsInstance<MyMusicFragment>().single()
        }
        fun MyMusicFragment.listed(): List<String?> = field<SingleMusicIndexableAdapter>(this, "musicIndexableAdapter").items.map { it.name }
        val (again, mine) = openMyMusic()
        runMainUntil(30_000) { mine.listed().isNotEmpty() }
        assertEquals(listOf("Walk"), mine.listed())
        val rows = mine.requireView().findViewById<IndexableLayout>(R.id.indexableLayout).recyclerView
        rows.measure(1080, 1920); rows.layout(0, 0, 1080, 1920)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tx_music_item_preload_name)?.text?.toString() == "Walk" }.performClick()
        runMainUntil { true }
        field<View>(field<MusicSetHelper>(mine, "musicSetHelper"), "rootView").tapText("Confirm")
        assertTrue(again.isFinishing)
        store.rows.clear() // off the device's list, still in history
        val (_, later) = openMyMusic()
        later.requireView().tapText("History")
        runMainUntil(30_000) { later.listed().isNotEmpty() }
        assertEquals(listOf("Walk"), later.listed())
        File(sound.path!!).delete()
    }

    /** A category's list asks for its next page as its last row comes into view (an empty page at the end): each song once. */
    @Test
    fun aCategoryListsEachOfItsSongsOnce() {
        onWifiWithRoom()
        val picker = Robolectric.buildActivity(MusicActivity::class.java, Intent(App.app, MusicActivity::class.java)).setup().get()
        val categories = picker.findViewById<RecyclerView>(R.id.recycler_view)
        runMainUntil(30_000) { categories.adapter!!.itemCount == 3 }
        categories.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.card_view).performClick()
        runMainUntil(30_000) { picker.supportFragmentManager.fragments.any { it is MusicFragment && it.view != null } }
        val calm = picker.supportFragmentManager.fragments.filterIsInstance<MusicFragment>().single()
        val songs = calm.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        runMainUntil(30_000) {
            songs.adapter!!.itemCount > 1 || field<Boolean>(calm, "loading_more") &&
                calm.requireView().findViewById<View>(R.id.pb_load_more).visibility == View.GONE
        }
        assertEquals(listOf("Quiet Piano"), (0 until songs.adapter!!.itemCount)
            .map { (songs.findViewHolderForAdapterPosition(it) as MusicFragmentAdapter.MusicViewHolder).tvMusicName.text.toString() })
    }

    /** A tapped category's songs take the place of the list shown, not a place over it. */
    @Test
    fun aTappedCategoryReplacesTheListShown() {
        onWifiWithRoom()
        val picker = Robolectric.buildActivity(MusicActivity::class.java, Intent(App.app, MusicActivity::class.java)).setup().get()
        val categories = picker.findViewById<RecyclerView>(R.id.recycler_view)
        runMainUntil(30_000) { categories.adapter!!.itemCount == 3 }
        fun tap(i: Int) = categories.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.card_view).performClick()
        tap(1)
        runMainUntil(30_000) { picker.supportFragmentManager.fragments.any { it is MusicFragment && it.view != null } }
        val pop = picker.supportFragmentManager.fragments.single { it is MusicFragment }
        tap(2)
        runMainUntil(30_000) { picker.supportFragmentManager.fragments.any { it is MusicFragment && it !== pop && it.view != null } }
        assertEquals(1, picker.supportFragmentManager.fragments.size)
    }

    /** The music platform knows the app by the device's uuid (the one the app's other services use). */
    @Test
    fun theMusicPlatformIsToldTheDevicesUuid() {
        HFMusicControl.reportHFDataUtil("HF201", 7)
        runMainUntil(30_000) { music.listens().any { it["duration"] == "7" } }
        assertEquals(AppUtil.getUuid(), music.listens().last { it["duration"] == "7" }["clientId"])
    }

    /** A video picked for its sound, its file name without an extension, opens the sound's settings under that name. */
    @Test
    fun aVideoFileWithoutAnExtensionOpensUnderItsName() {
        onWifiWithRoom()
        val picker = Robolectric.buildActivity(MusicActivity::class.java, Intent(App.app, MusicActivity::class.java)).setup().get()
        runMainUntil(30_000) { picker.supportFragmentManager.fragments.any { it is MyMusicFragment && it.view != null } }
        val mine = picker.supportFragmentManager.fragments.filterIsInstance<MyMusicFragment>().single()
        mine.onActivityResult(1004, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///sdcard/Movies/clip")))
        assertEquals("clip", field<MusicInf>(field<MusicSetHelper>(mine, "musicSetHelper"), "mInf").name)
    }
}

/** The device's songs as the media store lists them (authority "media"). */
class DeviceSongs : ContentProvider() {
    val rows = mutableListOf<Array<Any>>()
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
        MatrixCursor(arrayOf("_id", "_data", "title", "artist", "duration")).apply { rows.forEach { addRow(it) } }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
