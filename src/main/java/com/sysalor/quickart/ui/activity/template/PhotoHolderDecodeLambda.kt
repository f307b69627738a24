/*
 * Decodes the image file at path and turns it upright using its EXIF orientation, returning null
 * only when the file cannot be decoded. Its shape matches the decode callback of
 * FusionSlotDecodeCoordinator.submit, and it runs entirely on the caller's thread.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

internal class PhotoHolderDecodeLambda(val holder: TemplateViewHolder, val path: String) : () -> android.graphics.Bitmap? {
    override fun invoke(): android.graphics.Bitmap? {
        val bmp = BitmapFactory.decodeFile(path) ?: return null
        return try {
            val exif = ExifInterface(path)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            val matrix = Matrix()
            // Only the three plain rotations are applied; normal, undefined and mirrored
            // orientations return the decoded bitmap unchanged.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                else -> return bmp
            }
            val rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
            // createBitmap can hand back the source itself, so the original is recycled only when
            // a new bitmap was made.
            if (rotated != bmp) bmp.recycle()
            rotated
        } catch (e: Throwable) {
            // Any failure reading EXIF or rotating falls back to the unrotated bitmap.
            bmp
        }
    }
}
