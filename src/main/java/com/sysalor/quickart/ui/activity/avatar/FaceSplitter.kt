package com.sysalor.quickart.ui.activity.avatar

import kotlinx.coroutines.CancellableContinuation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import com.sysalor.quickart.editor.ExportContinuationListener
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * ML Kit face detection plus per-face JPEG cropping. Returns a list of cached
 * file paths, one per detected face.
 */
class FaceSplitter {

    /**
     * Splits [imagePath] into individual face crops. Returns the file paths of the
     * crops under `cacheDir/native_avatar/`. Returns an empty list when the input
     * image cannot be decoded or no faces are detected.
     */
    suspend fun splitFaces(context: Context, imagePath: String): List<String> {
        // A decode that runs out of memory is treated like an undecodable file and yields an empty
        // list.
        val src = try {
            BitmapFactory.decodeFile(imagePath)
        } catch (e: OutOfMemoryError) {
            null
        } ?: return emptyList()
        val options = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
            .build()
        val detector = FaceDetection.getClient(options)
        val inputImage = InputImage.fromBitmap(src, 0)
        // The sort puts crops in left-to-right order by face centre, so output indices follow
        // screen position.
        val faces = try {
            suspendCancellableCoroutine<List<Face>> { cont ->
                detector.process(inputImage)
                    .addOnSuccessListener { cont.resume(it) }
                    .addOnFailureListener(ExportContinuationListener(@Suppress("UNCHECKED_CAST") (cont as CancellableContinuation<Any?>)))
            }.sortedBy { it.boundingBox.centerX() }
        } finally {
            // Closed once detection has answered (a failure answers an empty list) or the
            // coroutine is cancelled. On cancellation the bitmap is left to the collector, as the
            // detection may still be reading it.
            detector.close()
        }

        val outDir = File(context.cacheDir, "native_avatar").apply { mkdirs() }
        val paths = mutableListOf<String>()
        faces.forEachIndexed { index, face ->
            // Expand the face box by 40% on each side, clamped to the bitmap.
            val rect = face.boundingBox
            // Padding is 40% of the face size per side: a 100×80 box gains 40 px horizontally and
            // 32 px vertically on each edge.
            val paddingX = (rect.width() * 0.4f).toInt()
            val paddingY = (rect.height() * 0.4f).toInt()
            val left = (rect.left - paddingX).coerceAtLeast(0)
            val top = (rect.top - paddingY).coerceAtLeast(0)
            // Right and bottom are clamped to the last pixel index, so the crop may be one pixel
            // short of the bitmap edge.
            val right = (rect.right + paddingX).coerceAtMost(src.width - 1)
            val bottom = (rect.bottom + paddingY).coerceAtMost(src.height - 1)
            val safeRect = Rect(left, top, right, bottom)
            // Boxes that end up empty or out of bounds are skipped so createBitmap cannot throw;
            // the face's index is then absent from file names.
            if (safeRect.width() <= 0 || safeRect.height() <= 0 ||
                safeRect.left < 0 || safeRect.top < 0 ||
                safeRect.left + safeRect.width() > src.width ||
                safeRect.top + safeRect.height() > src.height
            ) return@forEachIndexed
            val cropped = Bitmap.createBitmap(src, safeRect.left, safeRect.top, safeRect.width(), safeRect.height())
            // The timestamp plus index keeps names unique across calls and among faces within one
            // call.
            val outFile = File(outDir, "face_${System.currentTimeMillis()}_$index.jpg")
            FileOutputStream(outFile).use { out ->
                cropped.compress(Bitmap.CompressFormat.JPEG, 92, out)
            }
            // Each crop is recycled once written to bound memory with many faces.
            cropped.recycle()
            paths.add(outFile.absolutePath)
        }
        src.recycle()
        return paths
    }
}
