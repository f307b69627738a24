/*
 * Builds the multipart form for the COMFY_UI_TO_VIDEO request from fields the caller sets
 * beforehand. getMultipartBodyParts first copies comfyUI.model into comfyUI.platFormId inside
 * payloadJson. A local imagePath is turned into a JPEG and uploaded through BucketUploader, while
 * an http path is kept as it is. The resulting URL becomes a signed image parameter, or, if it is
 * empty, the JPEG bytes are sent as a file part instead. The signer's pair and the final payload
 * close the list as decrypt, sign and content parts.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import common.Logger
import app.billing.RequestSigner
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.BucketUploader
import multipart.MultipartBodyPartsProvider
import logging.AiLogger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.ByteArrayOutputStream

class ComfyUiToVideoMultipartImpl : MultipartBodyPartsProvider {
    /**
     * config, payloadJson, imagePath and platformId must be set before getMultipartBodyParts runs;
     * options and extras are read only when imagePath does not start with http.
     */
    lateinit var config: AiServiceConfig
    lateinit var payloadJson: String
    lateinit var imagePath: String
    lateinit var platformId: String
    lateinit var options: AiServiceOptions
    lateinit var extras: Map<String, String>

    companion object {
        private const val PARAM_FILE_BASE = "imagefile"
    }

    override val action: AiFunAction
        get() = AiFunAction.COMFY_UI_TO_VIDEO

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        // The appId handed to the signer depends only on config.isVip.
        val appId = if (config.isVip) "99" else "50"
        val parts = mutableListOf<MultipartBody.Part>()

        // comfyUI 的 model 同时写入 platFormId
        try {
            val originJson = JSONObject(payloadJson)
            if (originJson.has("comfyUI")) {
                val comfyUI = originJson.getJSONObject("comfyUI")
                if (comfyUI.has("model")) {
                    comfyUI.put("platFormId", comfyUI.get("model"))
                    originJson.put("comfyUI", comfyUI)
                    // The patched string replaces the field itself, so the later content part
                    // carries platFormId and the change stays on this instance; a payload that is
                    // not valid JSON is only logged and sent unchanged.
                    payloadJson = originJson.toString()
                }
            }
        } catch (e: Throwable) {
            AiLogger.warn(e.message.toString())
        }

        val params = mutableListOf(
            "platFormId" to platformId,
            "check" to config.checkType,
            "enableViolationBan" to config.enableViolationBan,
            "pointId" to config.pointId,
            "consumeType" to config.consumeType,
        )
        val action = AiFunAction.COMFY_UI_TO_VIDEO
        val tag = action.functionTag()
        val stream = ByteArrayOutputStream()
        var path = imagePath
        // A path starting with http is treated as already remote and used as is; otherwise the
        // bitmap is compressed at quality 100 into stream, which is read again below if the upload
        // returns an empty URL.
        if (!imagePath.startsWith("http")) {
            val bitmap =
                AiLogger.loadBitmap(Logger.context(), imagePath)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            val byteArray = stream.toByteArray()
            path = BucketUploader.uploadByteArray(
                function = tag,
                imageBytes = byteArray,
                options = options,
                extras = extras
            )
        }
        // upload returned no url: send the image bytes directly
        if (path.isEmpty()) {
            // The same timestamped name fills both the imageFile2Name field and the imagefile
            // part's filename.
            val modelFormData =
                "${System.currentTimeMillis()}_image.jpg"
            parts.add(
                MultipartBody.Part.createFormData(
                    "imageFile2Name",
                    modelFormData
                )
            )
            parts.add(
                MultipartBody.Part.createFormData(
                    PARAM_FILE_BASE,
                    modelFormData,
                    stream.toByteArray()
                        .toRequestBody("app/octet-stream".toMediaType())
                )
            )
        }

        if (path.isNotEmpty()) {
            // Added before signing so the signature covers the image URL; when bytes are sent
            // instead, no image parameter is signed.
            params.add("image" to path)
        }

        val signResult = RequestSigner.sign(
            appId = appId,
            action = action,
            params = *params.toTypedArray(),
        )
        parts.add(MultipartBody.Part.createFormData("decrypt", signResult.first))
        parts.add(MultipartBody.Part.createFormData("sign", signResult.second))
        parts.add(MultipartBody.Part.createFormData("content", payloadJson))
        return parts
    }
}
