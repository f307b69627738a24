/*
 * Builds multipart parts for an image-to-video request with two source images. The flow follows
 * the single-image version, but each image is handled on its own. An http path is used directly
 * and any other path is uploaded through Bucket; if that returns empty, JPEG bytes are attached
 * under separate field names. Each URL obtained goes into both the signed parameters and the
 * content JSON. The "sign" part is added after any file parts, and the serialized content JSON is
 * appended last.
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

class ImageToVideo4MultipartParts: MultipartBodyPartsSource {

    lateinit var imagePath: String
    /**
     * The second image follows the same rules as imagePath. Its fallback parts are named
     * imageFile2Name and imagefile2.
     */
    lateinit var image2Path: String
    var width: Float = 0f
    var height: Float = 0f
    /**
     * Holds an optional JSON object string. When it is empty, width and height are written to the
     * content instead.
     */
    lateinit var json: String

    lateinit var config: AiServiceConfig
    lateinit var options: AiServiceOptions
    lateinit var headers: Map<String, String>

    override fun getAction(): AiFunAction = AiFunAction.IMAGE_TO_VIDEO2

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val cost = if (config.isVip) "99" else "50"
        val parts = mutableListOf<MultipartBody.Part>()

        val content = JSONObject()
        var platFormId = ""
        if (json.isNotEmpty()) {
            val extraObj = JSONObject(json)
            val aspectRatio = extraObj.optString("aspectRatio")
            // optString yields "" for a missing key, so aspect_ratio may be empty. The copy loop
            // below also keeps the original aspectRatio key and any other keys, including
            // platFormId.
            content.put("aspect_ratio", aspectRatio)
            platFormId = extraObj.optString("platFormId")
            val keysIterator = extraObj.keys()
            while (keysIterator.hasNext()) {
                val key = keysIterator.next()
                val value = extraObj.get(key)
                content.put(key, value)
            }
        }else {
            content.put("width", width)
            content.put("height", height)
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
        // The bitmap is compressed at quality 100 before the upload is tried, so the JPEG bytes
        // exist if the upload fails. The upload itself sends the file at imagePath.
        if (!imagePath.startsWith("http")) {
            val resultBitmap = BitmapLoader.loadBitmap(AbstractEncoder.getAppContext(), imagePath)
            val outputStream = ByteArrayOutputStream()
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            val url = Bucket.uploadFile(16, options, functionTag, imagePath, headers)
            if (url.isNotEmpty()) {
                imageUrl = url
            }else {
                // 本地文件上传
                val imageFileName = "${System.currentTimeMillis()}_image.jpg"
                parts.add(MultipartBody.Part.createFormData("imageFileName", imageFileName))
                parts.add(
                    MultipartBody.Part.createFormData(
                        "imagefile",
                        imageFileName,
                        outputStream.toByteArray().toRequestBody("app/octet-stream".toMediaTypeOrNull())
                    )
                )
            }
        }
        // Only an uploaded or given URL reaches the signed parameters and the content JSON. The
        // file-part fallback adds neither.
        if (imageUrl.isNotEmpty()) {
            params.add("imagefile" to imageUrl)
            content.put("imagefile", imageUrl)
        }

        // The second image's result does not depend on the first. For example, the first image may
        // go as a URL while the second falls back to a file part.
        var image2Url = if (image2Path.startsWith("http")) image2Path else ""
        if (!image2Path.startsWith("http")) {
            val resultBitmap = BitmapLoader.loadBitmap(AbstractEncoder.getAppContext(), image2Path)
            val outputStream = ByteArrayOutputStream()
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            val url = Bucket.uploadFile(16, options, functionTag, image2Path, headers)
            if (url.isNotEmpty()) {
                image2Url = url
            } else {
                // 本地文件上传
                val imageFileName = "${System.currentTimeMillis()}_image.jpg"
                parts.add(MultipartBody.Part.createFormData("imageFile2Name", imageFileName))
                parts.add(
                    MultipartBody.Part.createFormData(
                        "imagefile2",
                        imageFileName,
                        outputStream.toByteArray()
                            .toRequestBody("app/octet-stream".toMediaTypeOrNull())
                    )
                )
            }
        }
        if (image2Url.isNotEmpty()) {
            params.add("imagefile2" to image2Url)
            content.put("imagefile2", image2Url)
        }

        // 2. 使用 AiFunAction 对核心参数进行签名
        val encryptedParams = AiRequestHelper.buildSignedParams(
            cost,
            AiFunAction.IMAGE_TO_VIDEO2,
            *params.toTypedArray()
        )

        // 3. 将所有签名后的数据部分整合到 multipart 列表中
        val companion = MultipartBody.Part
        // The "sign" part follows any file parts from either image and comes before content.
        parts.add(
            companion.createFormData(
                "sign",
                com.appsflyer.internal.m_2.h(companion, "decrypt", encryptedParams.first, parts, encryptedParams) as String
            )
        )

        // The content JSON is logged only when AbstractEncoder.isDebug is true, and this happens
        // before it is appended.
        if (AbstractEncoder.isDebug) {
            AnalyticsLogger.log("AiService", "content=$content")
        }

        parts.add(MultipartBody.Part.createFormData("content", content.toString()))
        return parts
    }
}
