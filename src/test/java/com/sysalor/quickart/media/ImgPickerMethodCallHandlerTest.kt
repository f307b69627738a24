package com.sysalor.quickart.media

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import com.sysalor.quickart.ui.activity.MainActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil

@RunWith(AppTestRunner::class)
class ImgPickerMethodCallHandlerTest {

    /** The device's media store: one image (added at 100 s) and one video (at 200 s). */
    class FakeMediaStore : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor {
            val video = uri.toString().contains("/video/")
            val c = MatrixCursor(projection)
            val row: Map<String, Any> = if (video) mapOf("_id" to 7L, "_data" to "/sdcard/DCIM/v.mp4", "mime_type" to "video/mp4", "width" to 720, "height" to 1280, "date_added" to 200L, "duration" to 3000L)
            else mapOf("_id" to 3L, "_data" to "/sdcard/DCIM/p.jpg", "mime_type" to "image/jpeg", "width" to 640, "height" to 480, "date_added" to 100L)
            c.addRow(projection!!.map<String, Any?> { row[it] }.toTypedArray())
            return c
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    private fun MainActivity.queryMedia(mediumType: String): List<Map<String, Any?>> {
        var answer: Any? = null
        flutterEngine!!.dartExecutor.invokeFromDart("img_picker", "queryMedia", mapOf("mediumType" to mediumType), object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = throw AssertionError(errorMessage)
            override fun notImplemented() = throw AssertionError("notImplemented")
        })
        runMainUntil(30_000) { answer != null }
        assertTrue(answer is List<*>)
        @Suppress("UNCHECKED_CAST")
        return answer as List<Map<String, Any?>>
    }

    @Test
    fun pickerListsTheDevicesMediaNewestFirst() {
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val all = activity.queryMedia("")
        assertEquals(listOf("video", "image"), all.map { it["mediumType"] })
        assertEquals("content://media/external/video/media/7", all[0]["uri"])
        assertEquals(3000L, all[0]["duration"])
        assertEquals("/sdcard/DCIM/p.jpg", all[1]["path"])

        assertEquals(listOf("image/jpeg"), activity.queryMedia("image").map { it["mimeType"] })
    }
}
