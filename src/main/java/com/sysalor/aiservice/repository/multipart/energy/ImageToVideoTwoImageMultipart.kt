/*
 * Builds the multipart form for an image-to-video request with two images and treats each image
 * the same way. An http path is used as is. Any other path is decoded, compressed to JPEG and
 * uploaded, and an empty upload result sends the raw bytes as a file part instead. The first image
 * uses the imagefile and imageFileName fields, the second uses imagefile2 and imageFile2Name. Each
 * URL obtained goes both into the signed params and into the content JSON, which also holds the
 * style settings or the width and height fields. Every lateinit field must be set first.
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

internal class ImageToVideoTwoImageMultipart : MultipartBodyPartsProvider {
    lateinit var config: AiServiceConfig
    lateinit var params: Map<String, Any?>
    lateinit var options: AiServiceOptions
    lateinit var imagePath: String
    lateinit var imagePath2: String
    var width: Float = 0f
    var height: Float = 0f
    lateinit var styleJson: String

    override val action: AiFunAction get() {
        return AiFunAction.IMAGE_TO_VIDEO2
    }

    override suspend fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        // This value goes to RequestSigner.sign as its first argument; the "check" param comes
        // from config.checkType.
        val check = if (config.isVip) "99" else "50"
        val list = mutableListOf<MultipartBody.Part>()
        val json = JSONObject()
        var platFormId = ""
        if (styleJson.isNotEmpty()) {
            val jsonObject = JSONObject(styleJson)
            // aspect_ratio is written first and then overwritten if the style JSON has a key with
            // the same name. For example, {"aspectRatio":"1:1"} yields both aspect_ratio and
            // aspectRatio as "1:1".
            json.put("aspect_ratio", jsonObject.optString("aspectRatio"))
            platFormId = jsonObject.optString("platFormId")
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                json.put(key, jsonObject.get(key))
            }
        } else {
            json.put("width", width)
            json.put("height", height)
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
            // An empty string means the upload failed.
            imageUrl = BucketUploader.uploadByteArrayWithDefaults(
                functionTag = functionTag,
                data = output.toByteArray(),
                options = options,
                params = params
            )
            if (imageUrl.isEmpty()) {
                // 上传失败时直接附带图片数据
                val fileName = "${System.currentTimeMillis()}_image.jpg"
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
        // A failed first upload leaves imageUrl empty, so imagefile is left out of both the
        // signature and content.
        if (imageUrl.isNotEmpty()) {
            paramsList.add("imagefile" to imageUrl)
            json.put("imagefile", imageUrl)
        }
        // 处理第二张图片
        var imageUrl2 = imagePath2
        // The second image goes through the same steps on its own, so one image can travel as a
        // URL while the other travels as bytes.
        if (!imageUrl2.startsWith("http")) {
            val output = ByteArrayOutputStream()
            AiLogger.decodeBitmap(Logger.context(), imageUrl2).compress(
                Bitmap.CompressFormat.JPEG, 100, output
            )
            imageUrl2 = BucketUploader.uploadByteArrayWithDefaults(
                functionTag = functionTag,
                data = output.toByteArray(),
                options = options,
                params = params
            )
            if (imageUrl2.isEmpty()) {
                // 上传失败时直接附带图片数据
                val fileName2 = "${System.currentTimeMillis()}_image.jpg"
                list.add(
                    MultipartBody.Part.createFormData(
                        "imageFile2Name",
                        fileName2
                    )
                )
                list.add(
                    MultipartBody.Part.createFormData(
                        "imagefile2",
                        fileName2,
                        output.toByteArray().toRequestBody("app/octet-stream".toMediaTypeOrNull())
                    )
                )
            }
        }
        // imagefile2 is appended after imagefile, so the order of the signed params follows the
        // order of the images.
        if (imageUrl2.isNotEmpty()) {
            paramsList.add("imagefile2" to imageUrl2)
            json.put("imagefile2", imageUrl2)
        }
        // Signing waits until both images are resolved, so every URL obtained is covered by the
        // signature.
        val sign = RequestSigner.sign(check, AiFunAction.IMAGE_TO_VIDEO2, *paramsList.toTypedArray())
        list.add(MultipartBody.Part.createFormData("decrypt", sign.first))
        list.add(MultipartBody.Part.createFormData("sign", sign.second))
        list.add(MultipartBody.Part.createFormData("content", json.toString()))
        // In debug builds the log shows the full content, including both URLs when they are
        // present.
        if (AIServiceLib.debug) {
            AiLogger.log("AiService", "content=$json")
        }
        return list
    }
}
