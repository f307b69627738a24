/*
 * Runs ML Kit face detection on a bitmap and keeps only faces whose head Euler angles on all three
 * axes are within 45 degrees. Each public suspend function starts detection and then polls a flag
 * every 100 ms until the success or failure listener sets it, before reading the collected faces.
 * Bounding boxes are scaled about their centre, clamped into the bitmap and, in faceDetect,
 * cropped into FaceBean entries.
 */
package com.sysalor.did.gallery.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import com.sysalor.did.gallery.model.bean.face.FaceBean
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object FaceUtil {
    suspend fun detect(
        bitmap: Bitmap,
    ) = withContext(Dispatchers.IO) {
        var detect = false
        val image = InputImage.fromBitmap(bitmap, 0)
        val detector = FaceDetection.getClient()
        val resultList = arrayListOf<Face>()
        var result = false
        detector.process(image)
            .addOnSuccessListener { pairResult ->
                resultList.addAll(pairResult.filter { face ->
                    abs(face.headEulerAngleY) <= 45f
                            && abs(face.headEulerAngleX) <= 45f
                            && abs(face.headEulerAngleZ) <= 45f
                })
                // Set from the unfiltered result, so it can be true while the returned count is
                // zero.
                detect = pairResult.isNotEmpty()
                result = true
            }.addOnFailureListener {
                it.printStackTrace()
                result = true
            }
        // The failure listener also sets result, so the wait ends and an empty list is used.
        while (!result) {
            delay(100)
        }
        detector.close()
        // apply returns the size read before clear, giving the pair (kept face count, raw detect
        // flag).
        resultList.size.apply { resultList.clear() } to detect
    }

    suspend fun getFaceRect(
        bitmap: Bitmap,
    ) = try {
        val image = InputImage.fromBitmap(bitmap, 0)
        val detector = FaceDetection.getClient()
        val resultList = arrayListOf<Face>()
        var result = false
        detector.process(image)
            .addOnSuccessListener { pairResult ->
                val list = pairResult.filter { face ->
                    abs(face.headEulerAngleY) <= 45f
                            && abs(face.headEulerAngleX) <= 45f
                            && abs(face.headEulerAngleZ) <= 45f
                }
                resultList.addAll(list)

                result = true
            }.addOnFailureListener {
                it.printStackTrace()
                result = true
            }
        while (!result) {
            delay(100)
        }

        // With no kept face, resultList[0] throws and the catch returns an empty Rect.
        getFaceRect(bitmap, resultList[0])
    } catch (e: Exception) {
        Rect()
    }

    suspend fun faceDetect(
        bitmap: Bitmap,
    ): Pair<List<FaceBean>, Boolean> = withContext(Dispatchers.IO) {
        var detect = false
        val image = InputImage.fromBitmap(bitmap, 0)
        val detector = FaceDetection.getClient()
        val resultList = arrayListOf<Face>()
        var result = false
        detector.process(image)
            .addOnSuccessListener { pairResult ->
                val list = pairResult.filter { face ->
                    abs(face.headEulerAngleY) <= 45f
                            && abs(face.headEulerAngleX) <= 45f
                            && abs(face.headEulerAngleZ) <= 45f
                }
                resultList.addAll(list)
                detect = pairResult.isNotEmpty()
                result = true
            }.addOnFailureListener {
                it.printStackTrace()
                result = true
            }
        while (!result) {
            delay(100)
        }
        detector.close()

        val faceList = arrayListOf<FaceBean>()
        resultList.forEach {
            // Each kept face yields its enlarged, clamped rect plus a crop of that area.
            val rect = getFaceRect(bitmap, it)
            faceList.add(FaceBean(rect, getFaceBitmap(bitmap, rect)))
        }

        faceList to detect
    }

    private fun getFaceRect(
        bitmap: Bitmap,
        face: Face,
    ): Rect {
        val faceRectF = RectF(face.boundingBox)
        val matrix = Matrix()
        // Widens 1.5x and heightens 2x about the centre; a box 100..200 on both axes becomes
        // 75..225 horizontally and 50..250 vertically.
        matrix.postScale(1.5f, 2f, faceRectF.centerX(), faceRectF.centerY())
        matrix.mapRect(faceRectF)

        val faceRectLeft = faceRectF.left.toInt()
        val faceRectRight = faceRectF.right.toInt()
        val faceRectTop = faceRectF.top.toInt()
        val faceRectBottom = faceRectF.bottom.toInt()

        // Each edge is clamped to the last valid pixel, so a box lying wholly past one side
        // collapses to zero width or height.
        return Rect(
            faceRectLeft.coerceIn(0, bitmap.width - 1),
            faceRectTop.coerceIn(0, bitmap.height - 1),
            faceRectRight.coerceIn(0, bitmap.width - 1),
            faceRectBottom.coerceIn(0, bitmap.height - 1)
        )
    }

    /**
     * Copies the rect's region out of the source; createBitmap requires positive width and height.
     */
    private fun getFaceBitmap(
        bitmap: Bitmap,
        rect: Rect,
    ): Bitmap = Bitmap.createBitmap(
        bitmap,
        rect.left,
        rect.top,
        rect.width(),
        rect.height()
    )
}
