/*
 * Builds the multipart form for a single-face video face swap from the lateinit properties, all of
 * which must be set before getMultipartBodyParts is called. It re-encodes the face image at
 * faceImagePath as WEBP and attaches it under a timestamped name. It then signs the material and
 * config values through AiRequestHelper.buildSignedParams. The resulting decrypt and sign fields
 * come after the image parts.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import logging.AiLogger
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.bean.AiServiceConfig
import multipart.MultipartBodyPartsSource
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream

class SwapFaceSingleMultipartImpl : MultipartBodyPartsSource {
    lateinit var platFormId: String
    lateinit var materialId: String
    lateinit var materialType: String
    lateinit var picId: String
    lateinit var faceImagePath: String
    lateinit var aiServiceConfig: AiServiceConfig

    override val action: AiFunAction = AiFunAction.VIDEO_SWAP_FACE

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val bodyParts = mutableListOf<MultipartBody.Part>()
        val aiServiceConfig = aiServiceConfig
        // The VIP flag picks "99" or "50" as the first argument to buildSignedParams; this is
        // separate from the "pointId" pair, which is taken from the config.
        val pointId = if (aiServiceConfig.isVip) {
            "99"
        } else {
            "50"
        }


        // The decoded bitmap is compressed as WEBP at quality 100 into memory, so the whole file
        // is held as one byte array.
        val faceImageFile = AiLogger.decodeScaledBitmap(1080, 1080, faceImagePath)
        val faceImage = ByteArrayOutputStream().use { out ->
            faceImageFile.compress(Bitmap.CompressFormat.WEBP, 100, out)
            out.toByteArray()
        }
        val currentTime = System.currentTimeMillis()
        // For example, a currentTimeMillis of 123 gives "123_face.webp", which is sent both as its
        // own field and as the file part's filename.
        val imageFileName = "${currentTime}_face.webp"
        bodyParts.add(
            MultipartBody.Part.createFormData("imageFileName", imageFileName)
        )
        bodyParts.add(
            MultipartBody.Part.createFormData(
                "imageFile", imageFileName,
                faceImage.toRequestBody("app/octet-stream".toMediaTypeOrNull())
            )
        )


        val action = AiFunAction.VIDEO_SWAP_FACE
        // The returned pair is destructured into enc and sign, which become the "decrypt" and
        // "sign" fields.
        val (enc, sign) = AiRequestHelper.buildSignedParams(
            pointId,
            action,
            "picId" to picId,
            "materialId" to materialId,
            "platFormId" to platFormId,
            "materialType" to materialType,

            "check" to aiServiceConfig.checkType,
            "enableViolationBan" to aiServiceConfig.enableViolationBan,
            "pointId" to aiServiceConfig.pointId,
            "consumeType" to aiServiceConfig.consumeType,
        )
        bodyParts.add(MultipartBody.Part.createFormData("decrypt", enc))
        bodyParts.add(MultipartBody.Part.createFormData("sign", sign))

        return bodyParts
    }
}
