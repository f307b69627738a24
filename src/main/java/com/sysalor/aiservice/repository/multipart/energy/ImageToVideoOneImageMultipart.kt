/*
 * Builds the multipart form for an image-to-video request with one image. A path starting with
 * http is used as is. Any other path is decoded, compressed to JPEG at quality 100 and uploaded,
 * and the resulting URL is put both into the signed params and into the "content" JSON. Content
 * also holds the style settings from styleJson, or the width and height fields when styleJson is
 * empty. If the upload returns an empty string, the image bytes are attached as a file part
 * instead. Every lateinit field must be set before getMultipartBodyParts runs.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import app.billing.RequestSigner
import com.sysalor.aiservice.AIServiceLib
import common.Logger
import logging.AiLogger
import multipart.MultipartBodyPartsProvider
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.BucketUploader
import java.io.ByteArrayOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal class ImageToVideoOneImageMultipart : MultipartBodyPartsProvider {
    lateinit var config: AiServiceConfig
    lateinit var params: Map<String, Any?>
    lateinit var options: AiServiceOptions
    lateinit var imagePath: String
    var width: Float = 0f
    var height: Float = 0f
    lateinit var styleJson: String

    override val action: AiFunAction get() {
        return AiFunAction.IMAGE_TO_VIDEO2
    }

    override suspend fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        val check = if (config.isVip) "99" else "50"
        val list = mutableListOf<MultipartBody.Part>()
        val contentJSON = JSONObject()
        var platFormId = ""
        // Style keys are copied after aspect_ratio, so a style key with that exact name replaces
        // it.
        if (styleJson.isNotEmpty()) {
            val jsonObject = JSONObject(styleJson)
            contentJSON.put("aspect_ratio", jsonObject.optString("aspectRatio"))
            platFormId = jsonObject.optString("platFormId")
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                contentJSON.put(key, jsonObject.get(key))
            }
        } else {
            contentJSON.put("width", width)
            contentJSON.put("height", height)
        }
        val functionTag = AiFunAction.IMAGE_TO_VIDEO2.functionTag()
        val paramsList: MutableList<Pair<String, Any?>> = mutableListOf(
            "platFormId" to platFormId,
            "check" to config.checkType,
            "enableViolationBan" to config.enableViolationBan,
            "pointId" to config.pointId,
            "consumeType" to config.consumeType
        )
        // 处理第一张图片
        var imageUrl = imagePath
        if (!imageUrl.startsWith("http")) {
            val output = ByteArrayOutputStream()
            AiLogger.decodeBitmap(Logger.context(), imageUrl).compress(
                Bitmap.CompressFormat.JPEG, 100, output
            )
            // An empty result means the upload failed and triggers the file-part branch below.
            imageUrl = BucketUploader.uploadByteArrayWithDefaults(
                functionTag = functionTag,
                data = output.toByteArray(),
                options = options,
                params = params
            )
            if (imageUrl.isEmpty()) {
                // 上传失败时直接附带图片数据
                val fileName = "${System.currentTimeMillis()}_image.jpg"
                // Both parts use the same fileName, which pairs the name part with the bytes part.
                list.add(
                    MultipartBody.Part.createFormData(
                        "imageFileName",
                        fileName
                    )
                )
                list.add(
                    MultipartBody.Part.createFormData(
                        "imagefile",
                        fileName,
                        output.toByteArray().toRequestBody("app/octet-stream".toMediaTypeOrNull())
                    )
                )
            }
        }
        // This holds for http paths and for successful uploads. After a failed upload imageUrl is
        // empty, so imagefile is neither signed nor put in content, and only the file part carries
        // the image.
        if (imageUrl.isNotEmpty()) {
            paramsList.add("imagefile" to imageUrl)
            contentJSON.put("imagefile", imageUrl)
        }
        // The decrypt, sign and content parts are appended after any file parts.
        val sign = RequestSigner.sign(check, AiFunAction.IMAGE_TO_VIDEO2, *paramsList.toTypedArray())
        list.add(MultipartBody.Part.createFormData("decrypt", sign.first))
        list.add(MultipartBody.Part.createFormData("sign", sign.second))
        list.add(MultipartBody.Part.createFormData("content", contentJSON.toString()))
        // In debug builds the log shows the full content, including any image URL.
        if (AIServiceLib.debug) {
            AiLogger.log("AiService", "content=$contentJSON")
        }
        return list
    }
}
