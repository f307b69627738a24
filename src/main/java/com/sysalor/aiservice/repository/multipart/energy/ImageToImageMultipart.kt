/*
 * Builds multipart parts for an image-to-image request from an image path and a JSON parameter
 * string set on the instance. Unlike the energy builders, its inputs are mutable properties, so
 * the lateinit ones must be assigned before getMultipartBodyParts runs. The image is loaded at a
 * 640 by 640 bound and JPEG-encoded. The JSON gets the denoising strength and yields the model as
 * platFormId. After an upload attempt, the image goes either inline as "head_img" or as a URL in
 * the signed parameters. Every call ends with "sign" followed by a "content" part holding the
 * updated JSON.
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
import org.json.JSONObject
import util.BitmapLoader

internal class ImageToImageMultipart : MultipartBodyPartsSource {

    override val action: AiFunAction
        get() = AiFunAction.IMAGE_TO_IMAGE

    /**
     * imagePath, jsonParams and aiServiceConfig are lateinit; reading any of them before it is set
     * throws UninitializedPropertyAccessException.
     */
    lateinit var imagePath: String
    lateinit var jsonParams: String
    /**
     * Sent as its string form, e.g. 0.75f becomes "0.75"; the default 0f is sent as "0.0".
     */
    var denoisingStrength = 0f
    lateinit var aiServiceConfig: AiServiceConfig
    var extraParams: Map<String, Any>? = null
    var options: AiServiceOptions? = null

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        // VIP gets level "99", otherwise "50", as in the energy builders.
        val level = if (aiServiceConfig.isVip) "99" else "50"
        val bodyParts = mutableListOf<MultipartBody.Part>()

        val bitmap = BitmapLoader.loadScaledBitmap(640, 640, imagePath)

        val imageFileByteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageFileByteArrayOutputStream)

        // jsonParams must be a JSON object string, or the constructor throws JSONException.
        val jsonObject = JSONObject(jsonParams)
        // Overwrites any denoising_strength already in jsonParams.
        jsonObject.put("denoising_strength", denoisingStrength.toString())
        // org.json's get throws JSONException when "model" is absent; a present but non-string
        // value falls back to an empty platFormId.
        val platFormId = jsonObject.get("model") as? String ?: ""

        val url = Bucket.uploadFile(
            limitSize = 16,
            options = options,
            functionTag = AiFunAction.IMAGE_TO_IMAGE.functionTag(),
            file = BitmapLoader.toBase64(
                byteArray = imageFileByteArrayOutputStream.toByteArray()
            ),
            extraParams = extraParams
        )

        // Without a URL, the JPEG is attached directly under head_img, named after the current
        // time.
        if (url.isEmpty()) {
            val imageFileName = "${System.currentTimeMillis()}_ai_painting.jpg"

            bodyParts.add(MultipartBody.Part.createFormData("imageFileName", imageFileName))

            val headImg = MultipartBody.Part.createFormData(
                "head_img",
                imageFileName,
                RequestBody.create(
                    "app/octet-stream".toMediaTypeOrNull(),
                    imageFileByteArrayOutputStream.toByteArray()
                )
            )
            bodyParts.add(headImg)

            val signPair = AiRequestHelper.buildSignedParams(
                level,
                AiFunAction.IMAGE_TO_IMAGE,
                "platFormId" to platFormId,
                "check" to aiServiceConfig.checkType,
                "enableViolationBan" to aiServiceConfig.enableViolationBan,
                "pointId" to aiServiceConfig.pointId,
                "consumeType" to aiServiceConfig.consumeType,
            )
            // Here bodyParts contains imageFileName and head_img when it is handed to m_2.h.
            bodyParts.add(
                MultipartBody.Part.createFormData(
                    "sign",
                    m_2.h(MultipartBody.Part.Companion, "decrypt", signPair.first, bodyParts, signPair) as String
                )
            )

            // Content is added after sign, so it is not in bodyParts when the sign value is
            // computed.
            val content = MultipartBody.Part.createFormData("content", jsonObject.toString())
            bodyParts.add(content)
        } else {
            // The uploaded URL is signed in as head_img, so bodyParts is empty when sign is
            // computed.
            val signPair = AiRequestHelper.buildSignedParams(
                level,
                AiFunAction.IMAGE_TO_IMAGE,
                "platFormId" to platFormId,
                "head_img" to url,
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

            // As in the other branch, content comes after sign and carries the JSON including
            // denoising_strength.
            val content = MultipartBody.Part.createFormData("content", jsonObject.toString())
            bodyParts.add(content)
        }
        return bodyParts
    }
}
