/*
 * Turns an image file into a bitmap that stands upright according to its EXIF orientation tag. It
 * decodes first, then rotates only when the tag asks for 90, 180 or 270 degrees.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

/** Decodes [path] and applies its EXIF rotation; falls back to the unrotated bitmap on failure. */
internal class DecodeRotatedBitmap(private val holder: HeroViewHolder, private val path: String) : () -> Bitmap? {
    override fun invoke(): Bitmap? {
// A file that cannot be decoded yields null before any EXIF data is read.
val bitmap = BitmapFactory.decodeFile(path) ?: return null
            return try {
                val exifInterface = ExifInterface(path)
                val orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
                val matrix = Matrix().apply {
                    // Any other orientation, mirrored ones included, returns the decoded bitmap
                    // unchanged, because return inside the inline apply leaves invoke itself.
                    when (orientation) {
                        ExifInterface.ORIENTATION_ROTATE_90 -> postRotate(90f)
                        ExifInterface.ORIENTATION_ROTATE_180 -> postRotate(180f)
                        ExifInterface.ORIENTATION_ROTATE_270 -> postRotate(270f)
                        else -> return bitmap
                    }
                }
                val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                // createBitmap can hand back the same instance, so the source is recycled only
                // when a new bitmap was made.
                if (rotated != bitmap) bitmap.recycle()
                rotated
            } catch (t: Throwable) {
                bitmap
            }
    }
}
