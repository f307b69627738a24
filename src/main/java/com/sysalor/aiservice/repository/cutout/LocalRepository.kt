/*
 * Produces cut-out bitmaps from a source image by segmentation and matting. The portrait and sky
 * paths scale the image so its longer side is at most 2048, with both sides rounded up to
 * multiples of 8. They run a CutOutModel instance (0 for portrait, 1 for sky) to get a coarse
 * mask, refine it with a CGEFaceTracker's autoMatting, and extract the foreground through
 * getForeground and BitmapUtil.prepare. The manual path skips the model and mattes from a
 * caller-supplied trimap. Each call creates and releases its own face tracker, and failures become
 * null rather than exceptions.
 */
package com.sysalor.aiservice.repository.cutout

import android.content.Context
import android.graphics.Bitmap
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.bean.AiServiceOptions
import com.hilyfux.iphoto.IphotoManager
import util.BitmapUtil
import kotlinx.coroutines.withTimeout
import org.wysaid.myUtils.CutOutModel
import org.wysaid.myUtils.ImageUtil
import org.wysaid.nativePort.CGEFaceTracker
import org.wysaid.nativePort.CGENativeLibrary

/**
 * Holds no state of its own; every working bitmap and tracker is local to a single call, so the
 * shared instance carries nothing between calls.
 */
class LocalRepository {
    companion object {
        /**
         * lazy in its default mode is synchronized, so concurrent first accesses all receive the
         * same instance.
         */
        private val lazyInstance: Lazy<LocalRepository> = lazy { LocalRepository() }
        val instance: LocalRepository
            get() = lazyInstance.value
    }

    /**
     * Runs the portrait cutout under the options' timeout; exceeding it throws
     * TimeoutCancellationException to the caller instead of returning null.
     */
    suspend fun localCutout(
        aiServiceOptions: AiServiceOptions,
        selectedBitmap: Bitmap
    ) = withTimeout(aiServiceOptions.timeout) {
        cutoutPortrait(selectedBitmap)
    }

    /**
     * Same flow as localCutout, but uses the sky model, and its result is additionally passed
     * through edgeBlur.
     */
    suspend fun localCutoutSky(
        aiServiceOptions: AiServiceOptions,
        selectedBitmap: Bitmap
    ) = withTimeout(aiServiceOptions.timeout) {
        cutoutSky(selectedBitmap)
    }

    fun edgeBlur(selectedBitmap: Bitmap, blurRadius: Int) {
        IphotoManager.nativeEdgeBlur(selectedBitmap, 15, 9)
    }

    /**
     * Returns the prepared foreground, the original bitmap when the prepared one fails validation,
     * or null when the source is recycled or any step throws.
     */
    private fun cutoutPortrait(selectedBitmap: Bitmap): Bitmap? {
        return try {
            val selectedBitmapCopy = selectedBitmap.copy(Bitmap.Config.ARGB_8888, true)
            var width = selectedBitmapCopy.width
            var height = selectedBitmapCopy.height
            val maxSize = 2048
            if (width > maxSize || height > maxSize) {
                // Example: 3000x2000 gives ratio 2048/3000, so 2048x1365, with the longer side
                // landing exactly on 2048.
                val ratio = maxSize.toDouble() / maxOf(width, height)
                width = (width * ratio).toInt()
                height = (height * ratio).toInt()
            }

            // 如果不是8的倍数, 向上取最近的8的倍数
            if (width % 8 != 0) {
                // Integer division plus one rounds up, so 1365 becomes 171 * 8 = 1368; sides
                // already divisible by 8 skip this.
                width = width / 8 + 1
                width *= 8
            }
            if (height % 8 != 0) {
                height = height / 8 + 1
                height *= 8
            }

            val bmp = Bitmap.createScaledBitmap(selectedBitmapCopy, width, height, false)
            val cutOutModel = CutOutModel.getInstance(0)
            val inputSize = cutOutModel.inputSize
            // Fits the longer side to the model's input size while keeping the aspect ratio; with
            // inputSize 512 and 2048x1368 this gives w = 512 and h = 342.
            val ratio =
                (inputSize * (1.0f)).toDouble() / maxOf(width, height)
            var w = (width * ratio).toInt()
            var h = (height * ratio).toInt()
            val mask = cutOutModel.segment(Bitmap.createScaledBitmap(bmp, w, h, false))
            // Crops the centred w-by-h region from the model output and stretches it back to width
            // x height; if segment returns null, maskBmp is null and is passed to autoMatting as
            // such.
            val maskBmp = mask?.let {
                val clipMask = ImageUtil.createClippedBitmap(
                    it,
                    (it.width - w) / 2,
                    (it.height - h) / 2,
                    w,
                    h
                )
                Bitmap.createScaledBitmap(
                    clipMask,
                    width,
                    height,
                    false
                )
            }

            // A recycled source yields null without running the tracker.
            if (!selectedBitmap.isRecycled) {
                val selectedBitmapCopyInner = selectedBitmap.copy(Bitmap.Config.ARGB_8888, true)
                val faceTracker = CGEFaceTracker.createFaceTracker()
                val maskBitmap =
                    faceTracker.autoMatting(AIServiceLib.context, selectedBitmapCopyInner, maskBmp)
                // getForeground gets a fresh copy of the source rather than the one handed to
                // autoMatting.
                val selectedBitmapCopyInner2 = selectedBitmap.copy(Bitmap.Config.ARGB_8888, true)
                val foreground = faceTracker.getForeground(
                    selectedBitmapCopyInner2,
                    maskBitmap
                )
                val prepare =
                    BitmapUtil.prepare(
                        foreground
                    )
                // All intermediates, including the model mask, are recycled before returning, so
                // only prepare or the original bitmap leaves this method.
                BitmapUtil.recycle(selectedBitmapCopyInner2)
                BitmapUtil.recycle(maskBmp)
                BitmapUtil.recycle(bmp)
                BitmapUtil.recycle(selectedBitmapCopyInner)
                BitmapUtil.recycle(maskBitmap)
                faceTracker.release()
                // Falls back to the original bitmap when the result is not usable
                if (BitmapUtil.isValid(prepare)) prepare else selectedBitmap
            } else {
                null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    private fun cutoutSky(selectedBitmap: Bitmap): Bitmap? {
        try {
            val selectedBitmapCopy = selectedBitmap.copy(Bitmap.Config.ARGB_8888, true)
            var width = selectedBitmapCopy.width
            var height = selectedBitmapCopy.height
            val maxSize = 2048
            if (width > maxSize || height > maxSize) {
                val ratio = maxSize * (1.0f) / maxOf(width, height)
                width = (width * ratio).toInt()
                height = (height * ratio).toInt()
            }

            // 如果不是8的倍数, 向上取最近的8的倍数
            if (width % 8 != 0) {
                width = width / 8 + 1
                width *= 8
            }
            if (height % 8 != 0) {
                height = height / 8 + 1
                height *= 8
            }
            val bmp = Bitmap.createScaledBitmap(selectedBitmapCopy, width, height, false)
            val cutOutModel = CutOutModel.getInstance(1)
            val inputSize = cutOutModel.inputSize
            val ratio =
                inputSize * (1.0f) / maxOf(width, height)
            var w = (width * ratio).toInt()
            var h = (height * ratio).toInt()
            val mask = cutOutModel.segment(Bitmap.createScaledBitmap(bmp, w, h, false))
            val maskBmp = mask?.let {
                val clipMask = ImageUtil.createClippedBitmap(
                    it,
                    (it.width - w) / 2,
                    (it.height - h) / 2,
                    w,
                    h
                )
                Bitmap.createScaledBitmap(
                    clipMask,
                    width,
                    height,
                    false
                )
            }
            val selectedBitmapCopyInner =
                selectedBitmap.copy(Bitmap.Config.ARGB_8888, true)
            val tracker = CGEFaceTracker.createFaceTracker()
            val userMatting = tracker.autoMatting(
                AIServiceLib.context,
                selectedBitmapCopyInner,
                maskBmp
            )
            // Without a matte there is nothing to refine or extract, so the intermediates and
            // tracker are freed and null is returned.
            if (userMatting == null) {
                BitmapUtil.recycle(maskBmp)
                BitmapUtil.recycle(bmp)
                BitmapUtil.recycle(selectedBitmapCopyInner)
                tracker.release()
                return null
            }
            // Refines the matte against the original bitmap before the foreground is taken from a
            // new copy of it.
            CGENativeLibrary.nativeRefinement(selectedBitmap, userMatting)
            val selectedBitmapCopyInner2 =
                selectedBitmap.copy(Bitmap.Config.ARGB_8888, true)
            val prepare = BitmapUtil.prepare(
                tracker.getForeground(
                    selectedBitmapCopyInner2,
                    userMatting
                )
            )
            BitmapUtil.recycle(selectedBitmapCopyInner2)
            BitmapUtil.recycle(maskBmp)
            BitmapUtil.recycle(bmp)
            BitmapUtil.recycle(selectedBitmapCopyInner)
            BitmapUtil.recycle(userMatting)
            tracker.release()
            // The prepared result is blurred before it is returned.
            prepare?.let { edgeBlur(it, 11) }
            return prepare
        } catch (err: Exception) {
            // Any Exception from copying, the model or the native calls ends in null.
            return null
        }
    }

    /**
     * ARGB_8888 格式的选区图
     */
    fun cutoutManual(
        context: Context,
        selectedBitmap: Bitmap,
        trimap: Bitmap
    ): Bitmap? {
        // Uses the trimap instead of a model mask, so no scaling or 8-alignment is done here.
        return try {
            val faceTracker = CGEFaceTracker.createFaceTracker()
            val selectedBitmapCopy = selectedBitmap.copy(Bitmap.Config.ARGB_8888, true)
            val trimapCopy = trimap.copy(Bitmap.Config.ARGB_8888, true)
            val manualMatting = faceTracker.manualMatting(
                context,
                selectedBitmapCopy,
                trimapCopy
            )
            // The trimap copy is freed right after matting, since getForeground only needs the
            // source and the matte.
            BitmapUtil.recycle(trimapCopy)
            val selectedBitmapCopy2 = selectedBitmap.copy(Bitmap.Config.ARGB_8888, true)
            val foreground = faceTracker.getForeground(
                selectedBitmapCopy2,
                manualMatting
            )
            val prepare = BitmapUtil.prepare(foreground)
            BitmapUtil.recycle(selectedBitmapCopy2)
            BitmapUtil.recycle(manualMatting)
            faceTracker.release()
            prepare
        } catch (e: Throwable) {
            // Any Throwable, native errors included, yields null without logging.
            null
        }
    }
}
