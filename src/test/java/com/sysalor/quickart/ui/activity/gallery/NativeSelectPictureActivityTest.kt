package com.sysalor.quickart.ui.activity.gallery

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.gallery.NativeSelectPictureActivity.PictureSelectType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The photo and video picker hands the picked paths back to its caller. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class NativeSelectPictureActivityTest {

    /** The device's media store: two photos in two albums and a 5 s video, filtered by album. */
    class Media : ContentProvider() {
        private data class Row(val id: Long, val path: String, val bucketId: String, val bucket: String, val video: Boolean)
        private val rows = listOf(
            Row(1, "/sdcard/DCIM/Camera/a.jpg", "b1", "Camera", false),
            Row(2, "/sdcard/Pictures/Screenshots/b.png", "b2", "Screenshots", false),
            Row(3, "/sdcard/DCIM/Camera/v.mp4", "b1", "Camera", true),
        )
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor {
            val video = uri.toString().contains("/video/")
            val cursor = MatrixCursor(projection)
            rows.filter { it.video == video && (selection == null || it.bucketId == args!![0]) }.sortedByDescending { it.id }.forEach { r ->
                val values = mapOf<String, Any>("_id" to r.id, "_data" to r.path, "bucket_id" to r.bucketId, "bucket_display_name" to r.bucket,
                    "width" to 640, "height" to 480, "orientation" to 0, "duration" to 5000L)
                cursor.addRow(projection!!.map { values[it] }.toTypedArray())
            }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA)
    }

    private fun open(type: PictureSelectType): NativeSelectPictureActivity =
        Robolectric.buildActivity(NativeSelectPictureActivity::class.java, NativeSelectPictureActivity.createIntent(app, type)).setup().visible().get()

    /** The grid's tile at [position] (0 is the header with the camera), laid out and tapped. */
    private fun RecyclerView.tap(position: Int, count: Int) {
        runMainUntil { adapter!!.itemCount == count }
        assertEquals(count, adapter!!.itemCount)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun albumFromTheFolderSheet_tappedPhotoReturned() {
        val activity = open(PictureSelectType.IMG_TO_VIDEO)
        val grid = activity.findViewById<RecyclerView>(R.id.rvMedia)
        runMainUntil { grid.adapter!!.itemCount == 3 } // header + the two photos

        activity.findViewById<View>(R.id.tvAlbum).performClick()
        val sheet = ShadowDialog.getLatestDialog() as NativeGalleryFolderDialog
        val albums = sheet.findViewById<RecyclerView>(R.id.recycler)!!
        albums.tap(0, 2) // Screenshots (its photo is the newest), Camera
        assertTrue(!sheet.isShowing)
        assertEquals("Screenshots", activity.findViewById<TextView>(R.id.tvAlbum).text.toString())

        grid.tap(1, 2) // header + the album's one photo
        runMainUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("/sdcard/Pictures/Screenshots/b.png", shadowOf(activity).resultIntent.getStringExtra("result_path"))
    }

    @Test
    fun framePickerReturnsBothPicks_videoPickerTheVideoAndItsLength() {
        val frames = open(PictureSelectType.FRAME)
        val grid = frames.findViewById<RecyclerView>(R.id.rvMedia)
        grid.tap(1, 3)
        grid.tap(2, 3)
        frames.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals(
            listOf("/sdcard/Pictures/Screenshots/b.png", "/sdcard/DCIM/Camera/a.jpg"),
            shadowOf(frames).resultIntent.getStringArrayListExtra("result_path_list")
        )

        val videos = open(PictureSelectType.VIDEO_EXTEND)
        videos.findViewById<RecyclerView>(R.id.rvMedia).tap(1, 2)
        runMainUntil { videos.isFinishing }
        val result = shadowOf(videos).resultIntent
        assertEquals("/sdcard/DCIM/Camera/v.mp4", result.getStringExtra("result_path"))
        assertEquals(5000L, result.getLongExtra("result_duration_ms", 0))
    }

    @Test
    fun photoTakenWithTheCameraReturned() {
        val activity = open(PictureSelectType.IMG_TO_VIDEO)
        val grid = activity.findViewById<RecyclerView>(R.id.rvMedia)
        runMainUntil { grid.adapter!!.itemCount == 3 }
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 4000)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cameraTile).performClick()

        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val photo = activity.cameraFile!!
        photo.parentFile!!.mkdirs()
        photo.writeBytes(byteArrayOf(1, 2, 3)) // the camera app writes the photo
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null)
        runMainUntil { activity.isFinishing }
        assertEquals(photo.absolutePath, shadowOf(activity).resultIntent.getStringExtra("result_path"))
        assertTrue(File(photo.absolutePath).exists())
    }
}
