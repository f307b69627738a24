package com.sysalor.quickart.ui.activity.musicmv

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.sysalor.points.api.PointsApi
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.averageColour
import com.sysalor.quickart.testing.mediaDuration
import com.sysalor.quickart.testing.runMainOnWallClock
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.testing.tapText
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.musicmv.audio.MvAudioLoader
import com.sysalor.quickart.ui.activity.musicmv.audio.MvLocalAudioImporter
import com.sysalor.quickart.ui.activity.musicmv.widget.MvPhotoSlot
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import com.sysalor.quickart.ui.activity.template.NativeTemplateCreateActivity
import com.sysalor.quickart.ui.dialog.TwoChoiceDialog
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.ui.model.MultiPara
import com.sysalor.quickart.ui.model.UrlInfo
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubs.server.AiServer
import stubs.server.MaterialServer
import stubs.server.PointsServer
import java.io.File
import java.time.Duration

/** Own sandboxes (one per class): the points and AI clients keep the first server address they were given. */
class MusicMvFlowRunner(testClass: Class<*>) : AppTestRunner(testClass) {
    override val sandboxMarker = "com.sysalor.quickart.ui.activity.musicmv.MusicMvFlowRunner.SandboxMarker"
}

class MusicMvLimitTipsRunner(testClass: Class<*>) : AppTestRunner(testClass) {
    override val sandboxMarker = "com.sysalor.quickart.ui.activity.musicmv.MusicMvLimitTipsRunner.SandboxMarker"
}

/** The page's view model comes from a factory that keeps the first test's Application: one page test a sandbox. */
class MusicMvImportRunner(testClass: Class<*>) : AppTestRunner(testClass) {
    override val sandboxMarker = "com.sysalor.quickart.ui.activity.musicmv.MusicMvImportRunner.SandboxMarker"
}

/** The music MV page opened from its template against the server stand-ins (each subclass has servers of its own). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class MusicMvPageTest {
    companion object {
        lateinit var points: PointsServer
        private lateinit var ai: AiServer
        lateinit var material: MaterialServer

        @BeforeClass
        @JvmStatic
        fun startServers() {
            points = PointsServer(0).also { it.start() }
            ai = AiServer(0, points).also { it.start() }
            material = MaterialServer(0, "stubs/data/materials.json").also { it.start() }
            System.setProperty("quickart.points.url", points.url())
            System.setProperty("quickart.ai.url", ai.url())
            System.setProperty("quickart.ai.publicKey", ai.publicKey())
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            points.stop()
            ai.stop()
            material.stop()
            listOf("quickart.points.url", "quickart.ai.url", "quickart.ai.publicKey").forEach(System::clearProperty)
        }
    }

    val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // The app Context x_2 keeps outlives a test's Application; each test reads its own.
        kotlin.reflect.AppStatics.appContext = null
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        AppPrefs.put("music_mv_onboarding_shown", true)
        // A device always has an android id (the AI requests carry it).
        android.provider.Settings.System.putString(app.contentResolver, "android_id", "0123456789abcdef")
        points.setBanCode(0)
    }

    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /** The page's player outlives a test unless the page is destroyed. */
    @After
    fun closePages() = opened.forEach { runCatching { it.destroy() } }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    fun waitFor(what: () -> Boolean) {
        runMainUntil(30_000, Duration.ofMillis(100), done = what)
        assertTrue("timed out", what())
    }

    /**
     * The MV page as the template page opens it, for a template whose song is [song] at the
     * material stand-in. Robolectric reads no media itself: it is told the song's duration and
     * PCM (the stand-in's tone), as a device's retriever and extractor would read them.
     */
    fun openFromTemplate(song: String): MusicMvCreateActivity {
        val url = material.url() + "media/$song"
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000")
        val cached = Uri.fromFile(MvAudioLoader.getCacheFile(app, url))
        val wav = MaterialServer.tone()
        ShadowMediaExtractor.addTrack(
            DataSource.toDataSource(app, cached, null),
            MediaFormat.createAudioFormat("audio/raw", 8000, 1),
            wav.copyOfRange(44, wav.size),
        )
        ShadowMediaCodec.addDecoder("audio/raw", ShadowMediaCodec.CodecConfig(16384, 16384) { input, output -> output.put(input) })

        val bean = MaterialBean(
            id = 51, materialName = "Summer",
            previewVideoUrl = listOf(UrlInfo(url = url)),
            multiPara = MultiPara(function = "photo_to_MV"),
        )
        val template = Robolectric.buildActivity(
            NativeTemplateCreateActivity::class.java,
            Intent(app, NativeTemplateCreateActivity::class.java).putExtra("material", bean),
        ).setup().get()
        idle()
        template.binding.generateButtonTouchArea.performClick()
        val started = shadowOf(template).nextStartedActivity
        assertEquals(MusicMvCreateActivity::class.java.name, started.component?.className)
        val page = Robolectric.buildActivity(MusicMvCreateActivity::class.java, started).setup().also { opened += it }.get()
        waitFor { page.viewModel.uiState.value.audioState == MvAudioState.READY }
        return page
    }

    /** A drawn face (skin, hair, eyes, brows, nose, mouth) the frontal-face detector finds. */
    private fun Canvas.face(cx: Float, cy: Float, s: Float) {
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        fun oval(color: Int, l: Float, t: Float, w: Float, h: Float) { p.color = color; drawOval(RectF(l, t, l + w, t + h), p) }
        fun rect(color: Int, l: Float, t: Float, w: Float, h: Float) { p.color = color; drawRect(l, t, l + w, t + h, p) }
        val skin = Color.rgb(225, 190, 160)
        oval(skin, cx - s / 2, cy - s * 0.65f, s, s * 1.3f)
        oval(Color.rgb(60, 40, 30), cx - s / 2, cy - s * 0.75f, s, s * 0.45f)
        oval(skin, cx - s * 0.45f, cy - s * 0.45f, s * 0.9f, s * 0.5f)
        for (side in listOf(-1, 1)) {
            oval(Color.rgb(40, 30, 30), cx + side * s * 0.3f - s * 0.1f, cy - s * 0.1f - s * 0.045f, s * 0.2f, s * 0.09f)
            rect(Color.rgb(90, 60, 50), if (side < 0) cx - s * 0.42f else cx + s * 0.17f, cy - s * 0.22f, s * 0.25f, s * 0.04f)
        }
        rect(Color.rgb(190, 150, 125), cx - s * 0.04f, cy, s * 0.08f, s * 0.2f)
        oval(Color.rgb(150, 60, 60), cx - s * 0.18f, cy + s * 0.3f, s * 0.36f, s * 0.08f)
    }

    fun photo(name: String, withFace: Boolean): Uri {
        val bitmap = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { drawColor(Color.rgb(90, 110, 140)); if (withFace) face(160f, 200f, 170f) }
        val file = File(app.cacheDir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Taps the user's photo slot, answers the picker with [photo] and waits until [checked]. */
    fun pickPhoto(page: MusicMvCreateActivity, photo: Uri, checked: () -> Boolean) {
        page.window.decorView.tapText(page.getString(R.string.mv_user_photo_hint))
        val pick = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, Intent().setData(photo))
        // On the wall clock: the face check gives up after 8 s, as a device counts them.
        runMainOnWallClock(30_000, checked)
        assertTrue("timed out", checked())
    }
}

/** The MV page from its template to the studio. */
@RunWith(MusicMvFlowRunner::class)
class MusicMvFlowTest : MusicMvPageTest() {
    @Test
    fun songPhotoTrimAndSubmitFollowTheJobToTheStudio() {
        val page = openFromTemplate("summer.wav")
        val vm = page.viewModel
        // The song was downloaded and its waveform decoded (five points a second: the tone, then silence).
        val state = vm.uiState.value
        assertEquals(20_000L, state.durationMs)
        assertFalse(state.isFakeWaveform)
        assertEquals(100, state.waveform!!.size)
        assertTrue(state.waveform!!.take(49).all { it > 10_000 } && state.waveform!!.drop(51).all { it == 0 })

        // Play, then trim: the selection moves to 5 s and the player follows it.
        page.findViewById<View>(R.id.iv_play_pause).performClick()
        assertTrue(vm.audioManager.player.playWhenReady)
        page.binding.audioCard.trimView.listener!!.onTrimEnd(5_000L)
        assertEquals(5_000L, vm.uiState.value.selectionStartMs)
        assertEquals(5_000L, vm.audioManager.bufferStartMs)

        // A photo without a face is refused; one with a face becomes the user's photo.
        pickPhoto(page, photo("plain.png", withFace = false)) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(page.getString(R.string.musicmv_no_face), ShadowToast.getTextOfLatestToast())
        assertEquals(null, vm.uiState.value.userPhotoPath)
        pickPhoto(page, photo("portrait.png", withFace = true)) { vm.uiState.value.userPhotoPath != null }
        assertEquals(MvPhotoSlot.USER, vm.uiState.value.photoSlot)

        // Submit (15 s at 1 point a second; a new point id holds 20): the job is a studio record
        // and the page hands over to the main screen's studio.
        page.window.decorView.tapText(page.getString(R.string.musicmv_create))
        waitFor { page.isFinishing }
        assertEquals(NativeMainActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        val work = StudioDatabase.queryVisibleRecords(app).single { it.aiType == "aiMusicMv" }
        assertTrue(work.configJson.contains("\"startPos\":5000"))
    }

    /** A song server that takes the connection but sends nothing: the download gives up with no file instead of waiting on. */
    @Test
    fun aStalledSongDownloadGivesUp() {
        java.net.ServerSocket(0, 0, java.net.InetAddress.getLoopbackAddress()).use { server ->
            var file: File? = File("")
            val load = kotlin.concurrent.thread {
                file = runBlocking { MvAudioLoader.downloadRemoteAudio(app, "http://127.0.0.1:${server.localPort}/stalled.wav") }
            }
            load.join(60_000)
            assertFalse("still downloading", load.isAlive)
            assertEquals(null, file)
        }
    }
}

@RunWith(MusicMvLimitTipsRunner::class)
class MusicMvLimitTipsTest : MusicMvPageTest() {
    /** A submit the points server answers with a ban code shows the limit tips dialog. */
    @Test
    fun aBannedSubmitShowsTheLimitTipsDialog() {
        points.setBanCode(1421)
        val page = openFromTemplate("ban.wav")
        page.window.decorView.tapText(page.getString(R.string.musicmv_create))
        waitFor { ShadowDialog.getLatestDialog() is TwoChoiceDialog }
        val dialog = ShadowDialog.getLatestDialog() as TwoChoiceDialog
        assertTrue(dialog.isShowing)
        assertEquals(page.getString(R.string.report_abuse), dialog.title)
        assertFalse(page.isFinishing)
        assertTrue(StudioDatabase.queryVisibleRecords(app).none { it.aiType == "aiMusicMv" })
    }
}

@RunWith(MusicMvImportRunner::class)
class MusicMvImportTest : MusicMvPageTest() {
    /** A device's documents provider: each song is a file of the cache folder, an audio/wav under its own name. */
    class DeviceSongs : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = "audio/wav"
        override fun query(uri: Uri, projection: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    /** Import: a song picked on the device becomes the page's audio (one shorter than the clip is refused); the MV is made of it and the photo. */
    @Test
    fun aSongFromTheDeviceBecomesThePagesAudio() {
        val page = openFromTemplate("summer.wav")
        val vm = page.viewModel
        Robolectric.setupContentProvider(DeviceSongs::class.java, "test.songs")
        val wav = MaterialServer.tone()
        val copies = MvLocalAudioImporter.getAudioDir(app)
        fun pick(name: String, durationMs: String) {
            File(app.cacheDir, name).writeBytes(wav)
            val song = Uri.Builder().scheme("content").authority("test.songs").appendPath(name).build()
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, song), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs)
            page.binding.tvPickAudio.performClick()
            val pick = shadowOf(page).nextStartedActivity
            assertEquals("audio/*", pick.type)
            shadowOf(page).receiveResult(pick, Activity.RESULT_OK, Intent().setData(song))
        }

        // 5 s is shorter than the 15 s clip: the duration toast, nothing copied, the template's song stays.
        pick("short.wav", "5000")
        val tooShort = page.getString(R.string.hp895, 15)
        waitFor { ShadowToast.getTextOfLatestToast() == tooShort }
        assertTrue(copies.list()!!.isEmpty())
        assertEquals(MvAudioOrigin.MATERIAL, vm.uiState.value.audioOrigin)

        // A 20 s song is copied into the app (the page waits on the main looper meanwhile); its copy
        // is read as a device reads it (duration and PCM) and becomes the page's audio.
        pick("My Song.wav", "20000")
        fun copied() = copies.listFiles()!!.singleOrNull { it.length() == wav.size.toLong() }
        var tries = 0
        while (copied() == null && tries++ < 6000) Thread.sleep(10)
        val copy = copied()!!
        assertTrue(copy.name.endsWith("_My_Song.wav"))
        ShadowMediaMetadataRetriever.addMetadata(copy.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000")
        ShadowMediaExtractor.addTrack(
            DataSource.toDataSource(app, Uri.fromFile(copy), null),
            MediaFormat.createAudioFormat("audio/raw", 8000, 1),
            wav.copyOfRange(44, wav.size),
        )
        waitFor { vm.uiState.value.audioOrigin == MvAudioOrigin.USER && vm.uiState.value.audioState == MvAudioState.READY }
        val state = vm.uiState.value
        assertEquals("My Song", state.audioTitle)
        assertEquals(20_000L, state.durationMs)
        assertFalse(state.isFakeWaveform)
        assertEquals(100, state.waveform!!.size)
        assertEquals(copy.path, vm.audioPath)
        assertEquals(copy.path, vm.audioManager.sourceUrl)

        // With the song trimmed to start at 5 s and a photo, the MV is made from both: the photo's
        // colour in its frame; as sound the song's 440 Hz tone for 5 s (it ends at 10 s), 15 s in all.
        page.binding.audioCard.trimView.listener!!.onTrimEnd(5_000L)
        val portrait = photo("portrait.png", withFace = true)
        pickPhoto(page, portrait) { vm.uiState.value.userPhotoPath != null }
        val pointId = runBlocking { PointsApi.getPointId() }!!
        val before = points.balanceOf(pointId)
        page.window.decorView.tapText(page.getString(R.string.musicmv_create))
        fun mv() = StudioDatabase.queryVisibleRecords(app).singleOrNull { it.aiType == "aiMusicMv" && it.resultStatus == 0 }
        waitFor { mv() != null }
        val made = File(mv()!!.path)
        averageColour(made).zip(averageColour(File(portrait.path))).forEach { (a, b) -> assertEquals(b.toDouble(), a.toDouble(), 12.0) }
        val pcm = java.nio.ByteBuffer.wrap(ProcessBuilder("ffmpeg", "-v", "error", "-i", made.path, "-ac", "1", "-ar", "8000", "-f", "s16le", "-")
            .start().inputStream.readBytes()).order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer().let { b -> ShortArray(b.remaining()).also { b.get(it) } }
        assertEquals(15.0, pcm.size / 8000.0, 0.3)
        // the file ends with its sound: no silent frozen frames after it
        assertEquals(15.0, mediaDuration(made), 0.2)
        assertEquals(440.0, pcm.take(8000).zipWithNext().count { (a, b) -> (a < 0) != (b < 0) } / 2.0, 5.0)
        assertEquals(5.0, pcm.toList().chunked(800).count { c -> c.maxOf { kotlin.math.abs(it.toInt()) } > 2000 } / 10.0, 0.2)
        // The points server took the MV's price, 15 s at 1 point a second.
        assertEquals(before - 15, points.balanceOf(pointId))
    }
}
