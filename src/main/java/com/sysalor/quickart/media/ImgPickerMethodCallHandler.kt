package com.sysalor.quickart.media

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The image picker's channel ("img_picker"): "queryMedia" with the argument "mediumType" ("image",
 * "video", anything else both) answers the device's media, newest first, each as a map of id, uri,
 * path, mimeType, width, height, duration (ms, videos) and dateAdded (s).
 */
class ImgPickerMethodCallHandler(context: Context) : MethodChannel.MethodCallHandler {

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    init {
        appContext = context.applicationContext
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "queryMedia" -> {
                val mediumType = call.argument<String>("mediumType") ?: ""
                scope.launch { loadMediaAndReply(mediumType, result) }
            }
            else -> result.notImplemented()
        }
    }

    companion object {
        const val CHANNEL = "img_picker"

        private var appContext: Context? = null

        fun queryMedia(mediumType: String): List<Map<String, Any?>> {
            val context = appContext ?: return emptyList()
            val media = ArrayList<Map<String, Any?>>()
            if (mediumType != "video") {
                media += query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image")
            }
            if (mediumType != "image") {
                media += query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video")
            }
            return media.sortedByDescending { it["dateAdded"] as Long }
        }

        private fun query(context: Context, collection: Uri, type: String): List<Map<String, Any?>> {
            val projection = arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.DATE_ADDED,
            ) + if (type == "video") arrayOf(MediaStore.Video.VideoColumns.DURATION) else emptyArray()
            val list = ArrayList<Map<String, Any?>>()
            context.contentResolver.query(
                collection, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC"
            )?.use { c ->
                while (c.moveToNext()) {
                    val id = c.getLong(0)
                    list += mapOf(
                        "id" to id,
                        "mediumType" to type,
                        "uri" to ContentUris.withAppendedId(collection, id).toString(),
                        "path" to c.getString(1),
                        "mimeType" to c.getString(2),
                        "width" to c.getInt(3),
                        "height" to c.getInt(4),
                        "dateAdded" to c.getLong(5),
                        "duration" to if (type == "video") c.getLong(6) else 0L,
                    )
                }
            }
            return list
        }
    }
}
