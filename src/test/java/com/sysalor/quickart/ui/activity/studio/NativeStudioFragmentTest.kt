package com.sysalor.quickart.ui.activity.studio

import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import android.provider.Settings
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.sysalor.quickart.server.ai.AiServiceSetup
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import stubs.server.AiServer
import stubs.server.PointsServer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.sysalor.points.api.PointsApi
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.NativeStudioFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlinx.coroutines.runBlocking

@RunWith(AppTestRunner::class)
class NativeStudioFragmentTest {
    /** The system gallery: each inserted row's bytes go to a file of its own. */
    class FakeGallery : ContentProvider() {
        val files = ArrayList<File>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            files += File.createTempFile("gallery", ".bin")
            return ContentUris.withAppendedId(uri, files.size.toLong())
        }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(files[ContentUris.parseId(uri).toInt() - 1], ParcelFileDescriptor.parseMode(mode))
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 1
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    private fun idle(rounds: Int = 20) = repeat(rounds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }

    /** A finished text-to-video work, not seen yet. */
    private fun finishedWork(n: Int): Int {
        val id = StudioDatabase.insertRecordFromParams(app, "4", mapOf("aiType" to "aiTextToVideo3", "content" to "prompt $n"))
        StudioDatabase.saveResult(app, id, mapOf("resultStatus" to 0, "path" to "/r/$n.mp4", "resultType" to "video"))
        return id
    }

    private fun openStudio(): Pair<NativeMainActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().visible().get()
        activity.findViewById<View>(R.id.studioTab).performClick()
        idle()
        val studio = activity.supportFragmentManager.fragments.filterIsInstance<NativeStudioFragment>().single().requireView()
        return activity to studio.findViewById(R.id.recycler_view)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun worksAreListedWithNewBadgesPagedAndDeletedInManageMode() {
        val ids = (1..13).map { finishedWork(it) }
        val (activity, list) = openStudio()

        // The first page: the 12 newest, each with its "new" badge; the VIP banner for a non-VIP.
        assertEquals(ids.reversed().take(12), (list.adapter as StudioAdapter).items.map { it.id })
        val first = list.findViewHolderForAdapterPosition(0) as StudioViewHolder
        assertEquals(View.VISIBLE, first.binding.tagLayout.visibility)
        assertEquals(app.getString(R.string.a_vip_button), list.rootView.findViewById<TextView>(R.id.tv_vip_badge).text.toString())

        // Scrolling to the end loads the next page.
        list.scrollToPosition(11)
        idle()
        assertEquals(13, list.adapter!!.itemCount)

        // Long press enters manage mode with the pressed work selected; delete asks, then deletes.
        list.scrollToPosition(0)
        idle()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        list.rootView.findViewById<View>(R.id.tv_delete).performClick()
        idle(2)
        val dialog = ShadowDialog.getLatestDialog()
        fun find(v: View): View? = if (v is TextView && v.text == app.getString(R.string.app_text_confirm)) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(dialog.window!!.decorView)!!.performClick()
        idle()
        assertEquals(ids.reversed().drop(1), (list.adapter as StudioAdapter).items.map { it.id })
        assertTrue(StudioDatabase.queryById(app, ids.last()) == null)
    }

    /** The start resumes unfinished works only: a failed one waits for its retry. */
    @Test
    fun theStartLeavesAFailedWorkForItsRetry() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().build(), WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS)
        val id = StudioDatabase.insertRecordFromParams(app, "4", mapOf("aiType" to "aiTextToVideo3", "content" to "a cat surfing"))
        StudioDatabase.saveResult(app, id, mapOf("resultStatus" to 4, "errorCode" to 5410))
        openStudio()
        idle()
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag("studio_$id").get().isEmpty())
    }

    /** The preview's save entry puts the image in the gallery, with the watermark for a non-VIP. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun previewSavesTheImageToTheGalleryWithTheWatermarkForANonVip() {
        val gallery = Robolectric.setupContentProvider(FakeGallery::class.java, MediaStore.AUTHORITY)
        val image = File(app.filesDir, "result.png")
        image.outputStream().use { Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val id = StudioDatabase.insertRecordFromParams(app, "", mapOf("aiType" to "aiTextToImage", "content" to "a red square"))
        StudioDatabase.saveResult(app, id, mapOf("resultStatus" to 0, "path" to image.path, "resultType" to "image"))
        val (_, list) = openStudio()

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle(2)
        val preview = ShadowDialog.getLatestDialog() as NativeStudioPreviewDialog
        fun find(v: View): View? = if (v is TextView && v.text == app.getString(R.string.share_save)) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        (find(preview.window!!.decorView)!!.parent as View).performClick()
        runMainUntil(30_000, Duration.ofMillis(100)) { ShadowToast.getTextOfLatestToast() == app.getString(R.string.app_save_successful) }
        assertEquals(app.getString(R.string.app_save_successful), ShadowToast.getTextOfLatestToast())

        val saved = BitmapFactory.decodeFile(gallery.files.single().path)
        assertEquals(400, saved.width)
        // The watermark sits at the bottom centre; the rest of the picture is as generated.
        assertEquals(Color.RED, saved.getPixel(10, 10))
        assertTrue((300 until 400).any { y -> (100 until 300).any { x -> saved.getPixel(x, y) != Color.RED } })
    }

    /**
     * Retry: a failed work's retry passes the points check and runs its job again to a
     * result, which the points server charges; a job resumed from its key and result address is
     * not charged again.
     */
    @Test
    fun failedWorkIsRetriedFromItsCardToAResult() {
        val points = PointsServer(0).also { it.start() }
        val ai = AiServer(0, points).also { it.start() }
        try {
            System.setProperty("quickart.points.url", points.url())
            System.setProperty("quickart.ai.url", ai.url())
            System.setProperty("quickart.ai.publicKey", ai.publicKey())
            Settings.System.putString(app.contentResolver, "android_id", "0123456789abcdef")
            AiServiceSetup.initialize(app)
            WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().build(), WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS)
            AiWorkerUtil.draining = false
            // The work fails after the start (which restarts the unfinished works it finds).
            val (_, list) = openStudio()
            val id = StudioDatabase.insertRecordFromParams(app, "4", mapOf(
                "aiType" to "aiTextToVideo3", "content" to "a cat surfing", "consumeType" to "ai_cutout",
                "paramsJson" to """{"model":"aiqi","prompt":"{prompt}","platFormId":"aiqi"}""",
            ))
            StudioDatabase.saveResult(app, id, mapOf("resultStatus" to 4, "errorCode" to 5410))
            AiWorkerUtil.postStudioRefresh()
            idle()

            val card = list.findViewHolderForAdapterPosition(0) as StudioViewHolder
            assertEquals(View.VISIBLE, card.binding.tvRetry.visibility)
            val pointId = runBlocking { PointsApi.getPointId() }!!
            val before = points.balanceOf(pointId)
            card.binding.tvRetry.performClick()
            runMainUntil(60_000) { StudioDatabase.queryById(app, id)!!.resultStatus == 0 }
            assertEquals(0, StudioDatabase.queryById(app, id)!!.resultStatus)
            // ai_cutout costs 5 points.
            assertEquals(before - 5, points.balanceOf(pointId))

            // The app starts again before the result was fetched: the start resumes the job from
            // its key and result address, at no charge.
            StudioDatabase.updateResultStatus(app, id, 3)
            openStudio()
            runMainUntil(60_000) { StudioDatabase.queryById(app, id)!!.resultStatus == 0 }
            assertEquals(0, StudioDatabase.queryById(app, id)!!.resultStatus)
            assertEquals(before - 5, points.balanceOf(pointId))
        } finally {
            points.stop()
            ai.stop()
            listOf("quickart.points.url", "quickart.ai.url", "quickart.ai.publicKey").forEach { System.clearProperty(it) }
        }
    }
}
