package com.sysalor.quickart.ui.activity.avatar

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.gallery.NativeSelectPictureActivity
import com.sysalor.quickart.utils.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * A face swap pick finds the photo's faces; with several, the face dialog
 * shows each cut out and the one tapped goes back to the caller.
 */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarFacePickerTest {

    /** The media store holding one photo, at [path]. */
    class OnePhoto : ContentProvider() {
        companion object { var path = "" }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor {
            val cursor = MatrixCursor(projection)
            if (!uri.toString().contains("/video/")) {
                val values = mapOf<String, Any>("_id" to 1L, "_data" to path, "bucket_id" to "b", "bucket_display_name" to "Camera", "width" to 480, "height" to 320, "orientation" to 0)
                cursor.addRow(projection!!.map { values[it] }.toTypedArray())
            }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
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

    @Test
    fun twoFacesFound_theTappedOneReturnedCutOut() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val photo = File(app.filesDir, "two.png")
        val bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { drawColor(Color.rgb(90, 110, 140)); face(130f, 160f, 150f); face(350f, 160f, 150f) }
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        OnePhoto.path = photo.path
        Robolectric.setupContentProvider(OnePhoto::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        AppPrefs.put("native_picker_disclaimer_agreed", true)

        val intent = NativeSelectPictureActivity.createIntent(app, NativeSelectPictureActivity.PictureSelectType.SWAP_VIDEO_FACE)
        val activity = Robolectric.buildActivity(NativeSelectPictureActivity::class.java, intent).setup().visible().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rvMedia)
        runMainUntil { grid.adapter!!.itemCount == 2 }
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 2000)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        runMainUntil(30_000) { ShadowDialog.getLatestDialog() is AvatarFacePickerDialog }
        val dialog = ShadowDialog.getLatestDialog() as AvatarFacePickerDialog
        val faces = dialog.binding.thumbnailContainer
        assertEquals(2, faces.childCount)
        faces.getChildAt(1).performClick()

        runMainUntil { activity.isFinishing }
        val face = File(shadowOf(activity).resultIntent.getStringExtra("result_path")!!)
        assertTrue(face.path.contains("native_avatar") && face.name.endsWith("_1.jpg")) // faces go left to right
        // the face with its margin, cut from the photo
        assertTrue(BitmapFactory.decodeFile(face.path).width < bitmap.width)
    }
}
