/*
 * Builds multipart parts for an image-to-video request with one source image. A content JSON
 * object is filled either from extraJson or from width and height. The image is uploaded through
 * Bucket unless it is already an http URL, and its URL is written into both the signed parameters
 * and the content JSON. If the upload returns empty, the bitmap's JPEG bytes are attached as a
 * file part instead. After signing adds a "sign" part, the serialized JSON is appended as
 * "content".
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import app.common.AbstractEncoder
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import analytics.AnalyticsLogger
import common.BitmapLoader
import java.io.ByteArrayOutputStream
import multipart.MultipartBodyPartsSource
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class ImageToVideo3MultipartParts: MultipartBodyPartsSource {

    /**
     * A path starting with "http" is used as the URL directly. Anything else is loaded as a bitmap
     * from a local path.
     */
    lateinit var imagePath: String
    /**
     * The width and height are written to the content only when extraJson is empty.
     */
    var width = 0f
    var height = 0f
    /**
     * Must be a JSON object string when it is not empty; malformed text makes the JSONObject
     * constructor throw JSONException.
     */
    lateinit var extraJson: String

    lateinit var config: AiServiceConfig
    lateinit var options: AiServiceOptions
    lateinit var headers: Map<String, String>

    override fun getAction(): AiFunAction = AiFunAction.IMAGE_TO_VIDEO2

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val cost = if (config.isVip) "99" else "50"
        val parts = mutableListOf<MultipartBody.Part>()

        val json = JSONObject()
        var platFormId = ""
        if (extraJson.isNotEmpty()) {
            val extraObj = JSONObject(extraJson)
            val aspectRatio = extraObj.optString("aspectRatio")
            // optString returns "" when the key is missing. Because every key is then copied under
            // its own name, {"aspectRatio":"16:9","platFormId":"p1"} yields content with both
            // aspect_ratio and aspectRatio set to "16:9", plus platFormId, and the signed
            // platFormId is "p1".
            json.put("aspect_ratio", aspectRatio)
            platFormId = extraObj.optString("platFormId")
            val keysIterator = extraObj.keys()
            while (keysIterator.hasNext()) {
                val key = keysIterator.next()
                val value = extraObj.get(key)
                json.put(key, value)
            }
        }else {
            // On this path platFormId stays "" in the signed parameters.
            json.put("width", width)
            json.put("height", height)
        }
        val functionTag = AiFunAction.IMAGE_TO_VIDEO2.functionTag()

        // 统一处理所有字段
        val params = mutableListOf<Pair<String, Any?>>(
            "platFormId" to platFormId,
            "check" to config.checkType,
            "enableViolationBan" to config.enableViolationBan,
            "pointId" to config.pointId,
            "consumeType" to config.consumeType,
        )
        // 处理 Images 文件
        var imageUrl = if (imagePath.startsWith("http")) imagePath else ""
        if (!imagePath.startsWith("http")) {
            // The bitmap is compressed at quality 100 before the upload is tried, so the JPEG
            // bytes are ready for the fallback. The upload itself sends the file at imagePath, not
            // these bytes.
            val resultBitmap = BitmapLoader.loadBitmap(AbstractEncoder.getAppContext(), imagePath)
            val outputStream = ByteArrayOutputStream()
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            val url = Bucket.uploadFile(16, options, functionTag, imagePath, headers)
            if (url.isNotEmpty()) {
                imageUrl = url
            } else {
                // 本地文件上传
                val imageFileName = "${System.currentTimeMillis()}_image.jpg"
                parts.add(MultipartBody.Part.createFormData("imageFileName", imageFileName))
                parts.add(
                    MultipartBody.Part.createFormData(
                        "imagefile",
                        imageFileName,
                        outputStream.toByteArray()
                            .toRequestBody("app/octet-stream".toMediaTypeOrNull())
                    )
                )
            }
        }
        // The fallback file part adds nothing to the signed parameters or to the content JSON.
        // Only a URL is written to both.
        if (imageUrl.isNotEmpty()) {
            params.add("imagefile" to imageUrl)
            json.put("imagefile", imageUrl)
        }

        // 2. 使用 AiFunAction 对核心参数进行签名
        val encryptedParams = AiRequestHelper.buildSignedParams(
            cost,
            AiFunAction.IMAGE_TO_VIDEO2,
            *params.toTypedArray()
        )

        // 3. 将所有签名后的数据部分整合到 multipart 列表中
        val companion = MultipartBody.Part
        parts.add(
            companion.createFormData(
                "sign",
                com.appsflyer.internal.m_2.h(companion, "decrypt", encryptedParams.first, parts, encryptedParams) as String
            )
        )

        // The full content JSON is logged only when AbstractEncoder.isDebug is true.
        if (AbstractEncoder.isDebug) {
            AnalyticsLogger.log("AiService", "content=${json}")
        }
        parts.add(MultipartBody.Part.createFormData("content", json.toString()))
        return parts
    }
}
