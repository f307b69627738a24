/*
 * Builds the multipart parts for an image-to-video request whose workflow settings arrive as a
 * JSON string in content. A local image is first re-encoded as JPEG and offered to
 * Bucket.uploadFile. If that upload returns a URL, the URL goes into the signed parameters; if it
 * returns empty, the JPEG bytes are sent inline instead. The parts come out in a fixed order: any
 * inline image parts, then the sign part, then content. Every lateinit field must be set before
 * getMultipartBodyParts runs, and that call rewrites content in place.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import app.common.AbstractEncoder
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
import util.logError

class ComfyUiToVideoMultipartBody : MultipartBodyPartsSource {

    lateinit var options: AiServiceOptions
    lateinit var config: AiServiceConfig
    lateinit var content: String
    lateinit var platFormId: String
    lateinit var imageUrl: String
    lateinit var params: Map<String, Any?>

    override val action = AiFunAction.COMFY_UI_TO_VIDEO

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        // This VIP-dependent value is passed as the first argument of buildSignedParams. It is
        // separate from the config.consumeType entry inside buildParams.
        val consumeType = if (config.isVip) "99" else "50"
        val list = arrayListOf<MultipartBody.Part>()
        try {
            // If comfyUI has a model key, its value is copied into a platFormId key. For example,
            // {"comfyUI":{"model":"m1"}} gains "platFormId":"m1" inside comfyUI. If parsing fails,
            // the error is logged and content is sent unchanged.
            val contentObj = JSONObject(content)
            if (contentObj.has("comfyUI")) {
                val comfyObj = contentObj.getJSONObject("comfyUI")
                if (comfyObj.has("model")) {
                    comfyObj.put("platFormId", comfyObj.get("model"))
                    contentObj.put("comfyUI", comfyObj)
                    content = contentObj.toString()
                }
            }
        } catch (e: Throwable) {
            logError(e.message.toString())
        }

        val buildParams = mutableListOf<Pair<String, Any?>>(
            "platFormId" to platFormId,
            "check" to config.checkType,
            "enableViolationBan" to config.enableViolationBan,
            "pointId" to config.pointId,
            "consumeType" to config.consumeType,
        )

        val functionName = action.functionTag()
        var imageUploadUrl = imageUrl
        // Values starting with "http" are treated as already-hosted images and skip encoding and
        // upload.
        if (!imageUploadUrl.startsWith("http")) {
            // The JPEG is encoded before the upload so the bytes are ready if the upload returns
            // an empty URL.
            val byteArrayOutputStream1 = ByteArrayOutputStream()
            BitmapLoader.loadBitmap(AbstractEncoder.appContext, imageUrl)
                .compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream1)
            imageUploadUrl = Bucket.uploadFile(16, options, functionName, imageUrl, params)
            // An empty result means no hosted URL. The image then travels inline under
            // "imageFile2Name"/"imagefile", and no "image" parameter is signed.
            if (imageUploadUrl.isEmpty()) {
                val imagefile2 = "${System.currentTimeMillis()}_image.jpg"
                list.add(MultipartBody.Part.createFormData("imageFile2Name", imagefile2))
                list.add(
                    MultipartBody.Part.createFormData(
                        "imagefile",
                        imagefile2,
                        RequestBody.create(
                            "app/octet-stream".toMediaTypeOrNull(),
                            byteArrayOutputStream1.toByteArray()
                        )
                    )
                )
            }
        }

        // This covers both a given http URL and a successful upload.
        if (imageUploadUrl.isNotEmpty()) {
            buildParams.add("image" to imageUploadUrl)
        }

        val signParams = AiRequestHelper.buildSignedParams(
            consumeType, AiFunAction.COMFY_UI_TO_VIDEO, *buildParams.toTypedArray()
        )
        // The sign value is computed from the signed params and from the parts added so far, which
        // include any inline image parts. That is why it comes after them.
        list.add(
            MultipartBody.Part.createFormData(
                "sign",
                m_2.h(MultipartBody.Part.Companion, "decrypt", signParams.first, list, signParams) as String
            )
        )
        list.add(
            MultipartBody.Part.createFormData(
                "content",
                content
            )
        )
        return list
    }
}
