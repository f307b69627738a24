/*
 * Supplies the MediaStore column lists for image and video queries, plus two helpers that read a
 * medium's shape and a video's frame rate. getAspectRatio prefers the size and orientation already
 * stored on a GalleryMedium and only reads the file when they are missing. getVideoFrameRate opens
 * the file with a MediaExtractor and reads the format of its first video track. When the file
 * gives no usable data, each helper returns a fixed value (1.0 or 0) instead.
 */
package com.sysalor.quickart.ui.activity.gallery

import android.graphics.BitmapFactory
import android.media.MediaExtractor
import android.media.MediaFormat
import android.provider.MediaStore

object MediaProjections {
    /**
     * Both arrays list the same first six columns in the same order; only the seventh differs,
     * ORIENTATION here and DURATION for video.
     */
    val IMAGE_PROJECTION: Array<String> = arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.WIDTH,
        MediaStore.Images.Media.HEIGHT,
        MediaStore.Images.Media.ORIENTATION
    )

    val VIDEO_PROJECTION: Array<String> = arrayOf(
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.BUCKET_ID,
        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Video.Media.WIDTH,
        MediaStore.Video.Media.HEIGHT,
        MediaStore.Video.Media.DURATION
    )

    fun getAspectRatio(medium: GalleryMedium): Double {
        val width = medium.width
        val height = medium.height
        // A quarter turn swaps the sides, so the ratio is width over height as displayed; 180 and
        // any other value keep the stored sides.
        val isRotated = medium.orientation == 90 || medium.orientation == 270

        if (width > 0 && height > 0) {
            // Example: 4000 by 3000 with orientation 90 gives 3000 / 4000 = 0.75, and with
            // orientation 0 gives 1.333.
            return if (isRotated) height.toDouble() / width.toDouble() else width.toDouble() / height.toDouble()
        }

        val options = BitmapFactory.Options()
        // Only the header is read, filling outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(medium.path, options)
        val decodedWidth = options.outWidth
        val decodedHeight = options.outHeight

        if (decodedWidth <= 0 || decodedHeight <= 0) {
            // Falls back to a square ratio when the file cannot be measured.
            return 1.0
        }

        return if (isRotated) decodedHeight.toDouble() / decodedWidth.toDouble() else decodedWidth.toDouble() / decodedHeight.toDouble()
    }

    /**
     * Returns 0 when there is no video track, when the track has no frame-rate key, or when the
     * extractor throws.
     */
    fun getVideoFrameRate(path: String): Int {
        val extractor = MediaExtractor()
        var result = 0
        var videoTrackIndex = -1
        try {
            extractor.setDataSource(path)
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)
                // Only the first track with a video MIME type is used; later video tracks are
                // ignored.
                if (mime != null && mime.startsWith("video/")) {
                    videoTrackIndex = i
                    break
                }
            }

            if (videoTrackIndex >= 0) {
                val format = extractor.getTrackFormat(videoTrackIndex)
                if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    result = format.getInteger(MediaFormat.KEY_FRAME_RATE)
                }
            }
        } catch (e: Exception) {
            // Unreadable media keeps the frame rate read so far
        } finally {
            // Release runs on every path, and runCatching keeps a failing release from replacing
            // the result.
            runCatching { extractor.release() }
        }

        return result
    }
}
