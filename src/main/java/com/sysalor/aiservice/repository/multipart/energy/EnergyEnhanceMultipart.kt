/*
 * Builds the multipart form parts for an energy-enhance request from the bitmap held by the
 * instance. getMultipartBodyParts first shrinks the bitmap if its area exceeds a pixel cap,
 * encodes it once as JPEG, then passes the Base64 of those bytes to Bucket.uploadFile. A non-empty
 * URL from the upload goes inside the signed parameters. An empty one makes the method attach the
 * raw JPEG bytes as form parts instead. In both cases the last part is "sign", computed from the
 * signed-parameter pair and the parts already collected.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import com.appsflyer.internal.m_2
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import java.io.ByteArrayOutputStream
import multipart.MultipartBodyPartsSource
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import util.BitmapLoader

internal class EnergyEnhanceMultipart(
    private var bitmap: Bitmap,
    private val handlerType: String,
    private val aiServiceConfig: AiServiceConfig,
    private val extraParams: Map<String, Any>?,
    private val options: AiServiceOptions?,
) : MultipartBodyPartsSource {

    override val action: AiFunAction
        get() = AiFunAction.ENERGY_ENHANCE

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val bodyParts = mutableListOf<MultipartBody.Part>()
        val imageFileByteArrayOutputStream = ByteArrayOutputStream()
        // VIP configs get level "99" and all others "50"; the value is the first argument to
        // buildSignedParams in both branches.
        val level = if (aiServiceConfig.isVip) "99" else "50"
        // Pixel limit (width * height) should not exceed 6,553,600 pixels
        val maxPixels = 6_553_600f
        val currentPixels = (bitmap.width * bitmap.height).toFloat()
        if (currentPixels > maxPixels) {
            // Grow the divisor in 1% steps until the scaled area fits the limit
            var divisor = 1.0f
            // Each pass divides the area by divisor squared, so the loop stops at the first 1.01
            // power that fits. Example: 4000x3000 = 12,000,000 pixels needs divisor² ≥ 1.831;
            // 1.01^30 ≈ 1.348 (squared 1.817) is still over, 1.01^31 ≈ 1.361 (squared 1.853) fits,
            // giving a scale factor of about 0.735 per axis.
            while (currentPixels / (divisor * divisor) > maxPixels) {
                divisor *= 1.01f
            }
            val scaleFactor = 1.0f / divisor
            // Reassigns the field, so a second call on the same instance starts from the reduced
            // bitmap.
            bitmap = BitmapLoader.scaleBitmap(bitmap, scaleFactor, scaleFactor)
        }
        // The same buffer feeds both the upload and the inline fallback, so it must be filled
        // before either is built.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageFileByteArrayOutputStream)
        val url = Bucket.uploadFile(
            limitSize = 16,
            options = options,
            functionTag = AiFunAction.ENERGY_ENHANCE.functionTag(),
            file = BitmapLoader.toBase64(imageFileByteArrayOutputStream.toByteArray()),
            extraParams = extraParams
        )
        // With no URL, the image travels inside the request itself as imageFileName and imageFile
        // parts, and the signed parameters carry no imageFile entry.
        if (url.isEmpty()) {
            val imageFileName = "${System.currentTimeMillis()}_enhance.jpg"
            bodyParts.add(MultipartBody.Part.createFormData("imageFileName", imageFileName))
            bodyParts.add(
                MultipartBody.Part.createFormData(
                    "imageFile",
                    imageFileName,
                    RequestBody.create(
                        "app/octet-stream".toMediaTypeOrNull(),
                        imageFileByteArrayOutputStream.toByteArray()
                    )
                )
            )
            val signPair = AiRequestHelper.buildSignedParams(
                level,
                AiFunAction.ENERGY_ENHANCE,
                "handle_type" to handlerType,
                "check" to aiServiceConfig.checkType,
                "enableViolationBan" to aiServiceConfig.enableViolationBan,
                "pointId" to aiServiceConfig.pointId,
                "consumeType" to aiServiceConfig.consumeType,
            )
            // The sign part is added last; at this point bodyParts holds the two image parts, and
            // both are passed to m_2.h together with signPair.
            bodyParts.add(
                MultipartBody.Part.createFormData(
                    "sign",
                    m_2.h(MultipartBody.Part.Companion, "decrypt", signPair.first, bodyParts, signPair) as String
                )
            )
        } else {
            // Here the uploaded URL replaces the file parts by entering the signed parameters as
            // imageFile, so sign is the only part returned.
            val signPair = AiRequestHelper.buildSignedParams(
                level,
                AiFunAction.ENERGY_ENHANCE,
                "handle_type" to handlerType,
                "imageFile" to url,
                "check" to aiServiceConfig.checkType,
                "enableViolationBan" to aiServiceConfig.enableViolationBan,
                "pointId" to aiServiceConfig.pointId,
                "consumeType" to aiServiceConfig.consumeType,
            )
            bodyParts.add(
                MultipartBody.Part.createFormData(
                    "sign",
                    m_2.h(MultipartBody.Part.Companion, "decrypt", signPair.first, bodyParts, signPair) as String
                )
            )
        }
        return bodyParts
    }
}
