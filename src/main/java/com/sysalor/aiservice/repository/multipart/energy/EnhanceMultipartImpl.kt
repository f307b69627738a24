/*
 * Turns an in-memory bitmap into the multipart parts for an energy enhance request. The bitmap is
 * first shrunk if it is over the pixel cap, then encoded as WEBP and passed to BucketUploader. An
 * empty upload result means the image bytes travel inside the form; otherwise the returned value
 * is signed in place of the file. In both branches RequestSigner.sign produces the pair that fills
 * the decrypt and sign parts, which are added last.
 */
package com.sysalor.aiservice.repository.multipart.energy

import logging.AiLogger
import android.graphics.Bitmap
import app.billing.RequestSigner
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.BucketUploader
import java.io.ByteArrayOutputStream
import multipart.MultipartBodyPartsProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * bitmap is a var because getMultipartBodyParts replaces it with the scaled copy, so a second call
 * works on the already shrunk image rather than the caller's original.
 */
class EnhanceMultipartImpl(
    private var bitmap: Bitmap,
    private val handlerType: String,
    private val aiServiceConfig: AiServiceConfig,
    private val extraParams: Map<String, Any?>?,
    private val aiServiceOptions: AiServiceOptions?,
): MultipartBodyPartsProvider {

    override suspend fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        val multipartBodyList = mutableListOf<MultipartBody.Part>()
        val byteArrayOutputStream = ByteArrayOutputStream()
        val time = if (aiServiceConfig.isVip) "99" else "50"

        // 必需压缩 - 激进算法：像素数超过 6553600 时按 1.01 倍逐步缩小
        val maxPixels = 6553600
        val originalPixels = bitmap.width * bitmap.height
        if (originalPixels > maxPixels) {
            var scaleFactor = 1f
            val estimatedPixels = originalPixels.toFloat()

            // Grows scaleFactor by 1 percent per pass until the pixel count divided by its square
            // fits the cap. For example, 4000x3000 is 12,000,000 pixels and needs scaleFactor
            // squared of at least about 1.83; 30 passes give about 1.348, which is too small, and
            // 31 passes give about 1.361.
            while (estimatedPixels / (scaleFactor * scaleFactor) > maxPixels) {
                scaleFactor *= 1.01f
            }

            // Inverting gives the factor passed to scaleBitmap for both axes. In the example,
            // 1/1.361 is about 0.735, so scaling each side by it gives about 2938x2204, or 6.47
            // million pixels, just under the cap.
            val adjustedFactor = 1f / scaleFactor

            bitmap = AiLogger.scaleBitmap(
                bitmap,
                adjustedFactor,
                adjustedFactor
            )
        }

        // Nothing is written to the stream after this compress call, so each later toByteArray
        // call returns the same encoded bytes.
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream)
        val imageBytes = byteArrayOutputStream.toByteArray()

        val uploadResult = BucketUploader.upload(
            AiFunAction.ENERGY_ENHANCE.functionTag(),
            imageBytes,
            aiServiceOptions,
            extraParams,
        )

        // 上传结果为空时，图片随表单直接提交
        if (uploadResult.isEmpty()) {
            val fileName = "${System.currentTimeMillis()}_enhance.jpg"
            multipartBodyList.add(
                MultipartBody.Part.createFormData(
                    "imageFileName",
                    fileName,
                )
            )
            // The part body is a fresh copy of the stream, equal in content to imageBytes.
            multipartBodyList.add(
                MultipartBody.Part.createFormData(
                    "imageFile",
                    fileName,
                    byteArrayOutputStream.toByteArray().toRequestBody("app/octet-stream".toMediaTypeOrNull())
                )
            )
            // decrypt和sign需要的参数
            RequestSigner.sign(
                time, AiFunAction.ENERGY_ENHANCE,
                "handle_type" to handlerType,
                "check" to aiServiceConfig.checkType,
                "enableViolationBan" to aiServiceConfig.enableViolationBan,
                "pointId" to aiServiceConfig.pointId,
                "consumeType" to aiServiceConfig.consumeType
            ).let { signResult ->
                multipartBodyList.add(MultipartBody.Part.createFormData("decrypt", signResult.first))
                multipartBodyList.add(MultipartBody.Part.createFormData("sign", signResult.second))
            }
        } else {
            // decrypt和sign需要的参数
            RequestSigner.sign(
                time, AiFunAction.ENERGY_ENHANCE,
                "handle_type" to handlerType,
                "imageFile" to uploadResult,
                "check" to aiServiceConfig.checkType,
                "enableViolationBan" to aiServiceConfig.enableViolationBan,
                "pointId" to aiServiceConfig.pointId,
                "consumeType" to aiServiceConfig.consumeType
            ).let { signResult ->
                multipartBodyList.add(MultipartBody.Part.createFormData("decrypt", signResult.first))
                // Same decrypt/sign pair as the other branch, but here the signed set carries
                // imageFile set to the upload result and no file part is added.
                multipartBodyList.add(MultipartBody.Part.createFormData("sign", signResult.second))
            }
        }


        // The list holds four parts when the upload result was empty and two otherwise.
        return multipartBodyList
    }

    override val action: AiFunAction get() {
        return AiFunAction.ENERGY_ENHANCE
    }

}
