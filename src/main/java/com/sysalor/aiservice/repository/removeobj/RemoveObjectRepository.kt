/*
 * Removes the content under a mask by inpainting with a native face-tracker object. A polygon of
 * touch points becomes an opaque white-on-black mask. localRemoveObject crops the source and the
 * mask to an enlarged region around the mask's ROI, inpaints that crop and merges it into a source
 * copy. It then crops the result back to the tight ROI and merges that crop into the same copy.
 * createInpaintObservable runs the same pipeline and reports through an Observable, and
 * localRemoveText finally composites the inpainted image through the polygon with a blurred edge.
 */
package com.sysalor.aiservice.repository.removeobj

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

import com.sysalor.aiservice.AIServiceLib

import j2.BitmapLoader
import j2.RectUtils

import j7.Observable
import j7.ObservableEmitter

import common.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.wysaid.nativePort.CGEFaceTracker

class RemoveObjectRepository {
    /**
     * Fills a source-sized canvas with opaque black (0xFF000000), then fills and strokes the path
     * in opaque white. The 10px stroke widens the shape by about 5px on each side of its outline.
     */
    private fun createMaskBitmap(srcBitmap: Bitmap, maskPath: Path): Bitmap {
        val maskBitmap =
            Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(maskBitmap)
        canvas.drawColor(-0x1000000)
        val paint = Paint()
        paint.setColor(-0x1)
        paint.setDither(true)
        paint.setAntiAlias(true)
        paint.setStyle(Paint.Style.FILL_AND_STROKE)
        paint.setStrokeWidth(10f)
        canvas.drawPath(maskPath, paint)
        return maskBitmap
    }

    /**
     * Returns the source with the inpainted pixels showing only inside the path, and the source
     * unchanged everywhere else.
     */
    private fun applyMaskToBitmap(srcBitmap: Bitmap, maskedBitmap: Bitmap, maskPath: Path): Bitmap {
        val newBitmap =
            Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(srcBitmap, 0f, 0f, null)
        // The layer isolates the DST_IN pass so it trims only maskedBitmap, which is drawn with a
        // null paint. Without the layer, DST_IN would also erase the source drawn beneath it
        // outside the path.
        val layerCount = canvas.saveLayer(null, null)
        val paint = Paint()
        paint.setDither(true)
        paint.setAntiAlias(true)
        paint.setStyle(Paint.Style.FILL)
        paint.setMaskFilter(BlurMaskFilter(5f, BlurMaskFilter.Blur.NORMAL))
        canvas.drawBitmap(maskedBitmap, 0f, 0f, null)
        // DST_IN keeps layer pixels only where the blurred path is drawn, so the polygon's edge
        // fades over the 5px blur radius.
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_IN))
        canvas.drawPath(maskPath, paint)
        canvas.restoreToCount(layerCount)
        return newBitmap
    }

    /**
     * Returns the input bitmap itself when the list is empty or when inpainting yields null. For
     * example, the points (0,0), (10,0), (10,10) give a triangle that is closed back to (0,0).
     */
    suspend fun localRemoveText(pointList: ArrayList<PointF>, bitmap: Bitmap): Bitmap {
        return withContext(Dispatchers.IO) {
            if (pointList.isEmpty()) {
                return@withContext bitmap
            }
            val path = Path()
            val firstPoint = PointF()
            for ((index, pointF) in pointList.withIndex()) {
                if (index == 0) {
                    firstPoint.x = pointF.x
                    firstPoint.y = pointF.y
                    path.moveTo(pointF.x, pointF.y)
                } else {
                    path.lineTo(pointF.x, pointF.y)
                }
            }
            // Close the polygon back to its first point
            path.lineTo(firstPoint.x, firstPoint.y)

            val maskBitmap = createMaskBitmap(bitmap, path)

            val dstBitmap = localRemoveObject(bitmap, maskBitmap) ?: return@withContext bitmap
            applyMaskToBitmap(bitmap, dstBitmap, path)
        }
    }

    /**
     * The log line runs when the Observable is built, not on subscription. An invalid mask or ROI
     * emits an error, while an invalid inpaint result completes without emitting any item.
     */
    fun createInpaintObservable(sourceBitmap: Bitmap, maskBitmap: Bitmap): Observable<Bitmap> {
        Logger.tag("消除笔").debug("使用本地修复")
        return Observable.create { emitter: ObservableEmitter<Bitmap> ->
            if (!BitmapLoader.isValid(maskBitmap)) {
                emitter.onError(Throwable("maskBitmap is null"))
                return@create
            }
            val newSrcBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
            val faceTracker = CGEFaceTracker.createFaceTracker()
            val roi = faceTracker.getROI(AIServiceLib.getContext(), maskBitmap)
            // roiMaxSize is the larger working region; roi is kept as the final bounds of the
            // change.
            val roiMaxSize = RectUtils.expandRect(roi, 3f, maskBitmap.width - 1, maskBitmap.height - 1)
            // Zero-width or zero-height rectangles are rejected here, before any crop uses them.
            if (!BitmapLoader.isValid(maskBitmap) || roi == null || roiMaxSize == null || roi.width() == 0 || roiMaxSize.width() == 0 || roi.height() == 0 || roiMaxSize.height() == 0) {
                faceTracker.release()
                emitter.onError(Throwable("mask bitmap or rect is null"))
                return@create
            }
            val maskBitmap1 = BitmapLoader.cropBitmap(maskBitmap, roiMaxSize)
            val inpaintedBitmap =
                faceTracker.inpaint(BitmapLoader.cropBitmap(newSrcBitmap, roiMaxSize), maskBitmap1)
            if (!BitmapLoader.isValid(inpaintedBitmap)) {
                faceTracker.release()
                emitter.onComplete()
                return@create
            }
            // A fresh copy of the source is used as the merge base, not newSrcBitmap.
            val newSrcBitmap2 = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
            val newInpaintedBitmap = BitmapLoader.mergeBitmap(newSrcBitmap2, inpaintedBitmap, roiMaxSize)
            val croppedBitmap = BitmapLoader.cropBitmap(newInpaintedBitmap, roi)
            faceTracker.release()
            // The tracker is released before the result is emitted.
            emitter.onNext(BitmapLoader.mergeBitmap(newSrcBitmap2, croppedBitmap, roi))
            emitter.onComplete()
        }
    }


    /**
     * Returns null for an invalid mask, a missing or empty ROI, or an invalid inpaint result.
     * srcBitmap must be non-null once the mask is valid, or the !! throws.
     */
    suspend fun localRemoveObject(srcBitmap: Bitmap?, maskBitmap: Bitmap?): Bitmap? {
        return withContext(Dispatchers.IO) {
            if (!BitmapLoader.isValid(maskBitmap)) {
                return@withContext null
            }
            // The tracker created below is released on every return path that follows its
            // creation.
            val newSrcBitmap = srcBitmap!!.copy(Bitmap.Config.ARGB_8888, true)
            val faceTracker = CGEFaceTracker.createFaceTracker()
            val roi = faceTracker.getROI(AIServiceLib.getContext(), maskBitmap)
            val roiMaxSize =
                RectUtils.expandRect(roi, 3f, maskBitmap!!.width - 1, maskBitmap.height - 1)
            if (!BitmapLoader.isValid(maskBitmap) || roi == null || roiMaxSize == null || roi.width() == 0 || roiMaxSize.width() == 0 || roi.height() == 0 || roiMaxSize.height() == 0) {
                faceTracker.release()
                return@withContext null
            }
            val maskBitmap1 = BitmapLoader.cropBitmap(maskBitmap, roiMaxSize)
            val inpaintedBitmap =
                faceTracker.inpaint(BitmapLoader.cropBitmap(newSrcBitmap, roiMaxSize), maskBitmap1)
            if (!BitmapLoader.isValid(inpaintedBitmap)) {
                faceTracker.release()
                return@withContext null
            }
            val newSrcBitmap2 = srcBitmap.copy(Bitmap.Config.ARGB_8888, true)
            val newInpaintedBitmap = BitmapLoader.mergeBitmap(newSrcBitmap2, inpaintedBitmap, roiMaxSize)
            val croppedBitmap = BitmapLoader.cropBitmap(newInpaintedBitmap, roi)
            faceTracker.release()
            // The second merge writes only the roi-sized crop into newSrcBitmap2.
            BitmapLoader.mergeBitmap(newSrcBitmap2, croppedBitmap, roi)
        }
    }

    companion object {
        /**
         * The default lazy delegate is synchronized, so every caller shares one instance.
         */
        val INSTANCE: RemoveObjectRepository by lazy { RemoveObjectRepository() }
    }
}
