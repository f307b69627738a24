package com.sysalor.quickart.ui.activity.gallery

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * Reads the device gallery through MediaStore: the albums (buckets) and the media of one album or
 * of all, newest first, for the picker and its folder sheet.
 */
object NativeGalleryRepository {

    enum class MediaType { ALL, IMAGE, VIDEO }

    fun loadMedia(context: Context, mediaType: MediaType, albumId: String? = null): List<GalleryMedium> {
        val result = ArrayList<GalleryMedium>()
        if (mediaType != MediaType.VIDEO) result += query(context, false, albumId)
        if (mediaType != MediaType.IMAGE) result += query(context, true, albumId)
        return result.sortedByDescending { it.id }
    }

    fun loadAlbums(context: Context, mediaType: MediaType): List<GalleryAlbum> {
        val buckets = LinkedHashMap<String, AlbumBucket>()
        val counts = HashMap<String, Int>()
        for (video in listOf(false, true)) {
            if (video && mediaType == MediaType.IMAGE || !video && mediaType == MediaType.VIDEO) continue
            val collection = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = if (video) MediaProjections.VIDEO_PROJECTION else MediaProjections.IMAGE_PROJECTION
            context.contentResolver.query(collection, projection, null, null, "${MediaStore.MediaColumns._ID} DESC")?.use { c ->
                while (c.moveToNext()) {
                    val bucketId = c.getString(2) ?: continue
                    // The newest item of a bucket is its cover.
                    buckets.getOrPut(bucketId) {
                        AlbumBucket(ContentUris.withAppendedId(collection, c.getLong(0)), bucketId, c.getString(3).orEmpty())
                    }
                    counts[bucketId] = (counts[bucketId] ?: 0) + 1
                }
            }
        }
        return buckets.values.map { GalleryAlbum(it.id, it.name, it.uri, counts[it.id] ?: 0) }
    }

    private fun query(context: Context, video: Boolean, albumId: String?): List<GalleryMedium> {
        val collection = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = if (video) MediaProjections.VIDEO_PROJECTION else MediaProjections.IMAGE_PROJECTION
        val selection = if (albumId == null) null else "${MediaStore.MediaColumns.BUCKET_ID} = ?"
        val args = if (albumId == null) null else arrayOf(albumId)
        val list = ArrayList<GalleryMedium>()
        context.contentResolver.query(collection, projection, selection, args, "${MediaStore.MediaColumns._ID} DESC")?.use { c ->
            while (c.moveToNext()) {
                val id = c.getLong(0)
                list += GalleryMedium(
                    id = id,
                    uri = ContentUris.withAppendedId(collection, id),
                    path = c.getString(1).orEmpty(),
                    width = c.getInt(4),
                    height = c.getInt(5),
                    orientation = if (video) 0 else c.getInt(6),
                    durationMs = if (video) c.getLong(6) else 0L,
                    isVideo = video,
                )
            }
        }
        return list
    }

    /** Where a photo from the camera is written before it is added to the gallery. */
    fun newCameraFile(context: Context): java.io.File =
        java.io.File(context.getExternalFilesDir("camera") ?: context.filesDir, "IMG_${System.currentTimeMillis()}.jpg")

    /** Adds the photo file to the device gallery; returns its content Uri, or null when refused. */
    fun saveToGallery(context: Context, file: java.io.File): Uri? {
        val values = android.content.ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        }
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        context.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
        return uri
    }
}
