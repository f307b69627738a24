package com.obsavel.libenjoyvideoeditor.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import androidx.exifinterface.media.ExifInterface
import com.obsavel.libenjoyvideoeditor.database.entity.MediaInfoHelper

/** Sizes of the pictures and videos the editor imports. Written from its callers. */
object GraphicUtil {
    /**
     * Width, height and rotation (degrees, from the EXIF orientation) of an image file; zeros when
     * it can't be read.
     */
    @JvmStatic
    fun getImageInfo(path: String?): IntArray {
        val info = IntArray(3)
        if (path.isNullOrEmpty()) return info
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        info[0] = options.outWidth.coerceAtLeast(0)
        info[1] = options.outHeight.coerceAtLeast(0)
        info[2] = try {
            ExifInterface(path).rotationDegrees
        } catch (e: Exception) {
            0
        }
        return info
    }

    /**
     * The video's size, rotation and length read by the platform's retriever, for files the
     * engine's probe left at zero; the given helper comes back unchanged when the retriever can't
     * read the file either.
     */
    @JvmStatic
    fun getVideoMediaInfo(path: String?, helper: MediaInfoHelper): MediaInfoHelper {
        if (path.isNullOrEmpty()) return helper
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            helper.width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: helper.width
            helper.height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: helper.height
            helper.rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toIntOrNull() ?: helper.rotation
            helper.durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: helper.durationMs
        } catch (e: Exception) {
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
            }
        }
        return helper
    }

    /** [bitmap] turned by [degrees] (a new bitmap; the old one recycled when [recycle]). */
    @JvmStatic
    fun resetBitmapRotation(degrees: Int, bitmap: Bitmap, recycle: Boolean): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        val turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (recycle && turned !== bitmap) bitmap.recycle()
        return turned
    }
}
