/*
 * Classifies a local image by how many faces ML Kit finds in it. The image is decoded downsampled
 * and rotated to its EXIF orientation, then run through one lazily built, shared detector, and
 * only boxes at least minFaceSize on each side are counted. Exactly one face maps to
 * SingleFace.ALT_INSTANCE, and any other count maps to NoOrMultipleFace. A decode failure, a
 * detector failure or a timeout maps to SingleFace.DEFAULT_INSTANCE. Setting fastMode shortens the
 * timeout and turns warmUp into a no-op.
 */
package com.sysalor.quickart.ui.activity.musicmv.face

import exif.ExifReader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.math.min

object MvFaceDetector {

    /**
     * Volatile so that detect calls on other threads see changes to it.
     */
    @Volatile
    var fastMode = false
        set(value) {
            field = value
        }

    /** 目标最长边（像素）：仅控制检测侧位图大小。 */
    private const val MAX_DETECT_EDGE = 720

    /**
     * Built once by getDetector and reused by every later call.
     */
    @Volatile
    private var detector: FaceDetector? = null

    fun warmUp() {
        if (fastMode) return
        try {
            // A blank 64x64 run makes the client get built before the first real detect. The
            // bitmap is recycled only once the task completes.
            val p = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
            getDetector().process(InputImage.fromBitmap(p, 0))
                .addOnCompleteListener { p.recycle() }
        } catch (_: Throwable) {
        }
    }

    /**
     * Double-checked locking: the volatile read is the fast path, and the recheck under the lock
     * keeps concurrent first callers from building two clients.
     */
    private fun getDetector(): FaceDetector {
        detector?.let { return it }
        synchronized(this) {
            detector?.let { return it }
            val opts = FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .build()
            val d = FaceDetection.getClient(opts)
            detector = d
            return d
        }
    }

    suspend fun detect(localPath: String): FaceResult {
        // Fast mode allows 3 s instead of 8 s. A null result from withTimeoutOrNull falls back to
        // DEFAULT_INSTANCE.
        val timeout = if (fastMode) 3000L else 8000L
        // The timeout wraps the IO work, so when it expires it cancels the pending
        // suspendCancellableCoroutine.
        val result = withTimeoutOrNull(timeout) {
            withContext(Dispatchers.IO) { detectInternal(localPath) }
        }
        return result ?: SingleFace.DEFAULT_INSTANCE
    }

    private suspend fun detectInternal(localPath: String): FaceResult {
        val bitmap = try {
            decodeSampledBitmap(localPath)
        } catch (_: OutOfMemoryError) {
            null
        } catch (_: Exception) {
            null
        } ?: return SingleFace.DEFAULT_INSTANCE

        // minFaceSize 基于实际检测位图的边长，保证不同最长边时过滤阈值一致
        val minFaceSize = max(80, (min(bitmap.width, bitmap.height) * 0.08f).toInt())

        val image = try {
            InputImage.fromBitmap(bitmap, 0)
        } catch (_: Exception) {
            // Recycled here because the listeners that would otherwise recycle it are never
            // attached.
            bitmap.recycle()
            return SingleFace.DEFAULT_INSTANCE
        }

        val faceCount = try {
            suspendCancellableCoroutine<Int?> { cont ->
                getDetector().process(image)
                    .addOnSuccessListener { faces ->
                        val count = faces.count { f ->
                            // 仅过滤极小框
                            f.boundingBox.width() >= minFaceSize && f.boundingBox.height() >= minFaceSize
                        }
                        // The isActive checks avoid resuming a continuation that the timeout has
                        // already cancelled.
                        if (cont.isActive) cont.resume(count)
                    }
                    .addOnFailureListener { if (cont.isActive) cont.resume(null) }
                    .addOnCompleteListener { bitmap.recycle() }
            }
        } catch (e: CancellationException) {
            // Rethrown so that timeout cancellation propagates instead of being turned into a null
            // count.
            throw e
        } catch (_: Exception) {
            null
        }

        return when (faceCount) {
            null -> SingleFace.DEFAULT_INSTANCE
            1 -> SingleFace.ALT_INSTANCE
            else -> NoOrMultipleFace(faceCount)
        }
    }

    /**
     * 解码候选图并按 [MAX_DETECT_EDGE] 缩小采样，减轻 ML Kit 内存与耗时。
     */
    private fun decodeSampledBitmap(localPath: String): Bitmap? {
        // The bounds-only pass reads dimensions without allocating pixels. An unreadable file
        // yields non-positive sizes, and the method returns null.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(localPath, bounds)
        val w = bounds.outWidth
        val h = bounds.outHeight
        if (w <= 0 || h <= 0) return null

        var sample = 1
        var longSide = maxOf(w, h)
        // Halving continues while the next halving would still reach 720. For a 4000 px side:
        // 4000→2000 (sample 2), 2000→1000 (sample 4), and it stops because 500 < 720.
        while (longSide / 2 >= MAX_DETECT_EDGE) {
            sample *= 2
            longSide /= 2
        }

        val opts = BitmapFactory.Options().apply {
            inSampleSize = sample
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val decoded = BitmapFactory.decodeFile(localPath, opts) ?: return null

        val degrees = try {
            val exif = ExifReader(localPath)
            // EXIF 方向值：3 = 旋转 180，6 = 旋转 90，8 = 旋转 270
            when (exif.readAttributeInt("Orientation", 1)) {
                3 -> 180
                6 -> 90
                8 -> 270
                else -> 0
            }
        } catch (_: Throwable) {
            0
        }
        if (degrees == 0) return decoded

        return try {
            val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
            val rotated = Bitmap.createBitmap(
                decoded, 0, 0, decoded.width, decoded.height, matrix, true
            )
            // createBitmap can return the same instance, so the source is recycled only when a new
            // bitmap was made.
            if (rotated != decoded) decoded.recycle()
            rotated
        } catch (_: OutOfMemoryError) {
            // When memory runs out, detection proceeds on the unrotated bitmap.
            decoded
        }
    }
}
