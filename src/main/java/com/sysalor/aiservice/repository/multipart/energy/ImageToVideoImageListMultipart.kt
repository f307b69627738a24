/*
 * Builds the multipart form for an image-to-video request that takes a list of images. Each image
 * is either kept as an http URL or decoded, compressed to JPEG and uploaded. Style settings go
 * into a JSON "content" part. The platform id, the config values and, when every image has a URL,
 * the URL array are passed to RequestSigner, whose pair becomes the "decrypt" and "sign" parts.
 * Every lateinit field must be set before getMultipartBodyParts is called.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import app.billing.RequestSigner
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
import org.json.JSONArray
import org.json.JSONObject

internal class ImageToVideoImageListMultipart : MultipartBodyPartsProvider {
    lateinit var config: AiServiceConfig
    lateinit var params: Map<String, Any?>
    lateinit var options: AiServiceOptions
    lateinit var imagePaths: List<String>
    var width: Float = 0f
    var height: Float = 0f
    lateinit var styleJson: String
    
    override val action: AiFunAction get() {
        return AiFunAction.IMAGE_TO_VIDEO2
    }
    
    override suspend fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        // This value goes to RequestSigner.sign as its first argument; the "check" entry in
        // paramsList comes from config.checkType instead.
        val check = if (config.isVip) "99" else "50"
        val list = mutableListOf<MultipartBody.Part>()
        val json = JSONObject()
        var platFormId = ""
        if (styleJson.isNotEmpty()) {
            val jsonObject = JSONObject(styleJson)
            // aspect_ratio is written first and every style key is copied after it. So
            // {"aspectRatio":"16:9","platFormId":"p1"} gives content aspect_ratio, aspectRatio and
            // platFormId, and "p1" is signed.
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
        val paramsList: MutableList<Pair<String, Any?>> = mutableListOf(
            "platFormId" to platFormId,
            "check" to config.checkType,
            "enableViolationBan" to config.enableViolationBan,
            "pointId" to config.pointId,
            "consumeType" to config.consumeType
        )
        val functionTag = AiFunAction.IMAGE_TO_VIDEO2.functionTag()
        val imageUrls = mutableListOf<String>()
        // An empty string from the uploader counts as a failed upload and adds no URL, so
        // imageUrls ends up shorter than imagePaths.
        for (i in imagePaths.indices) {
            if (imagePaths[i].startsWith("http")) {
                imageUrls.add(imagePaths[i])
                continue
            }
            val output = ByteArrayOutputStream()
            AiLogger.decodeBitmap(Logger.context(), imagePaths[i]).compress(
                Bitmap.CompressFormat.JPEG, 100, output
            )
            val imageUrl = BucketUploader.uploadJpegByteArray(
                functionTag = functionTag,
                data = output.toByteArray(),
                params = params,
                options = options
            )
            if(imageUrl.isNotEmpty()) {
                imageUrls.add(imageUrl)
            }
        }
        // Only when every path yielded a URL are they signed as one images value. Otherwise no
        // URLs are sent: each local image is decoded and compressed again and attached as parts,
        // while http entries are skipped.
        if(imageUrls.size == imagePaths.size) {
            var images = JSONArray(imageUrls).toString()
            // 手动处理一遍\/变成/
            images = images.replace("\\/", "/")
            paramsList.add("images" to images)
        } else {
            imagePaths.forEachIndexed { index, value ->
                if(value.startsWith("http")) {
                    return@forEachIndexed
                }
                val output = ByteArrayOutputStream()
                AiLogger.decodeBitmap(Logger.context(), value).compress(
                    Bitmap.CompressFormat.JPEG, 100, output
                )
                // 上传未全部成功时直接附带本地图片数据
                val fileName2 = "${System.currentTimeMillis()}_ai_img_$index.jpg"
                // Each fallback image adds its name under imageFileName and then its bytes under
                // images.
                list.add(
                    MultipartBody.Part.createFormData(
                        "imageFileName",
                        fileName2
                    )
                )
                list.add(
                    MultipartBody.Part.createFormData(
                        "images",
                        fileName2,
                        output.toByteArray().toRequestBody("app/octet-stream".toMediaTypeOrNull())
                    )
                )
            }
        }
        // Signing runs after paramsList is complete, so the images entry is covered when present.
        val sign = RequestSigner.sign(check, AiFunAction.IMAGE_TO_VIDEO2, *paramsList.toTypedArray())
        list.add(MultipartBody.Part.createFormData("decrypt", sign.first))
        list.add(MultipartBody.Part.createFormData("sign", sign.second))
        list.add(MultipartBody.Part.createFormData("content", json.toString()))
        return list
    }
}
