/*
 * Builds the multipart form parts for an image-to-image request from an image file path and a JSON
 * parameter string. The image is decoded with a 640 by 640 target, JPEG-encoded, and offered to
 * BucketUploader. If the returned URL is empty, the bytes go out as a head_img file part;
 * otherwise the URL is signed as head_img. The JSON gains a denoising_strength entry and supplies
 * the model value that is signed as platFormId. Both branches finish with decrypt, sign and an
 * unsigned content part holding the updated JSON.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import app.billing.RequestSigner
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.BucketUploader
import multipart.MultipartBodyPartsProvider
import logging.AiLogger
import java.io.ByteArrayOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class Image2ImageMultipartImpl(
    private var imagePath: String,
    private var paramsJson: String,
    private var denoisingStrength: Float,
    private var aiServiceConfig: AiServiceConfig,
    private var headers: Map<String, String>,
    private var options: AiServiceOptions,
) : MultipartBodyPartsProvider {

    override fun getAction(): AiFunAction {
        return AiFunAction.IMAGE_TO_IMAGE
    }

    override suspend fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        // Chosen from VIP status and passed to the signer as its first argument; it is a separate
        // value from platformId below, which comes from the JSON.
        val platFormId = if (aiServiceConfig.isVip()) "99" else "50"

        val multipartBodyParts = mutableListOf<MultipartBody.Part>()
        val byteArrayOutputStream = ByteArrayOutputStream()
        val w = 640
        val h = 640
        // The bitmap comes from AiLogger.decodeScaledBitmap with 640 by 640 as its target size, so
        // the request is built from this bitmap and not from the original file bytes.
        val headImg = AiLogger.decodeScaledBitmap(w, h, imagePath)
        headImg.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        val paramString = paramsJson

        // JSONObject throws JSONException if paramsJson is not a valid JSON object, so no parts
        // are built for malformed parameters.
        val jsonObject = JSONObject(paramString)
        // The strength is stored as a string, for example 0.75f becomes "0.75", replacing any
        // denoising_strength already in the JSON.
        jsonObject.put("denoising_strength", denoisingStrength.toString())

        // JSONObject.get throws when the model key is missing; a model that is present but not a
        // string, such as a number, becomes an empty string through the safe cast.
        val platformId = jsonObject.get("model") as? String ?: ""

        // 尝试一次分桶上传（带兜底）
        val action = AiFunAction.IMAGE_TO_IMAGE
        val uploadedUrl = BucketUploader.uploadByteArrayWithDefaults(
            mimeType = action.functionTag(),
            bytes = byteArrayOutputStream.toByteArray(),
            options = options,
            headers = headers
        )

        // An empty URL means the upload gave nothing back, so the JPEG bytes are attached as the
        // head_img file part.
        if (uploadedUrl.isEmpty()) {
            // The timestamp prefix makes the name differ per request; it is used for both
            // imageFileName and the file part.
            val fileName = "${System.currentTimeMillis()}_ai_painting.jpg"
            multipartBodyParts.add(
                MultipartBody.Part.createFormData("imageFileName", fileName)
            )
            multipartBodyParts.add(
                MultipartBody.Part.createFormData(
                    "head_img", fileName, byteArrayOutputStream
                        .toByteArray().toRequestBody("app/octet-stream".toMediaTypeOrNull())
                )
            )

            // In this branch head_img is not among the signed fields, because the image is sent as
            // a file part instead.
            val pair = RequestSigner.sign(
                platFormId,
                action,
                "platFormId" to platformId,
                "check" to aiServiceConfig.checkType,
                "enableViolationBan" to aiServiceConfig.enableViolationBan,
                "pointId" to aiServiceConfig.pointId,
                "consumeType" to aiServiceConfig.consumeType,
            )

            multipartBodyParts.add(
                MultipartBody.Part.createFormData("decrypt", pair.first)
            )
            multipartBodyParts.add(
                MultipartBody.Part.createFormData("sign", pair.second)
            )
            // content 不参与加签
            multipartBodyParts.add(
                MultipartBody.Part.createFormData("content", jsonObject.toString())
            )

        } else {
            // The uploaded URL is signed as head_img, and no imageFileName or file part is added.
            val pair = RequestSigner.sign(
                platFormId,
                action,
                "platFormId" to platformId,
                "head_img" to uploadedUrl,
                "check" to aiServiceConfig.checkType,
                "enableViolationBan" to aiServiceConfig.enableViolationBan,
                "pointId" to aiServiceConfig.pointId,
                "consumeType" to aiServiceConfig.consumeType,
            )

            multipartBodyParts.add(
                MultipartBody.Part.createFormData("decrypt", pair.first)
            )
            multipartBodyParts.add(
                MultipartBody.Part.createFormData("sign", pair.second)
            )
            // content 不参与加签
            multipartBodyParts.add(
                MultipartBody.Part.createFormData("content", jsonObject.toString())
            )
        }

        // Parts are in this order: any file parts first, then decrypt, sign and content.
        return multipartBodyParts
    }
}
