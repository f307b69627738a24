/*
 * Builds the multipart parts for an image-to-video request from an image file path plus either a
 * style JSON or a width and height. The decoded image is compressed to JPEG and uploaded through
 * Bucket. A "content" JSON is filled from the style keys, or from the size when style is empty,
 * and is sent as a plain field. If the upload gives an empty URL, the bytes go into the request as
 * a file part. Otherwise the URL is placed in both the encrypted parameters and content. The
 * AiFunAction from getAction tags the upload and is passed to encryptParams.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.MultipartBuilderFactory
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import multipart.MultipartProvider
import analytics.AnalyticsLogger
import utils.BitmapUtils
import java.io.ByteArrayOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

class ImageToVideo3MultipartImpl(
    private val filePath: String,
    private val width: Float,
    private val height: Float,
    private val style: String,
    private val check: Int,
    private val pointId: String,
    private val consumeType: String,
    private val options: AiServiceOptions
) : MultipartProvider {
    override fun getAction(): AiFunAction = AiFunAction.IMAGE_TO_VIDEO2


    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val validVip = if (options.isVip) "99" else "50"

        val result = mutableListOf<MultipartBody.Part>()
        val out = ByteArrayOutputStream()
        // The image is sent at full size with no downscaling, at JPEG quality 100.
        BitmapUtils.decodeBitmap(AIServiceLib.context, filePath)
            .compress(Bitmap.CompressFormat.JPEG, 100, out)
        val fileUrl =
            Bucket.uploadBytesWithOptions(getAction().functionTag(), out.toByteArray(), options)
        val content = JSONObject()
        // This stays empty when style is empty, and the empty value is still sent in the encrypted
        // parameters.
        var platFormId = ""

        // The style JSON supplies the platform id and extra request parameters
        if (style.isNotEmpty()) {
            // A style string that is not valid JSON makes JSONObject throw, and the exception
            // leaves this suspend function.
            val jsonObj = JSONObject(style)
            content.put("aspect_ratio", jsonObj.optString("aspectRatio"))
            platFormId = jsonObj.optString("platFormId")

            // Every style key is copied as given, so aspectRatio and platFormId also appear in
            // content. Example: {"aspectRatio":"16:9","platFormId":"p1"} gives content with
            // aspect_ratio, aspectRatio and platFormId all set. A style key named "aspect_ratio"
            // would overwrite the value put above.
            for (key in jsonObj.keys()) {
                content.put(key, jsonObj.get(key))
            }
        } else {
            content.put("width", width)
            content.put("height", height)
        }

        // No bucket URL: attach the image bytes to the request instead
        if (fileUrl.isEmpty()) {
            val fileName = System.currentTimeMillis().toString() + "_image.jpg"
            result += MultipartBody.Part.createFormData("imageFileName", fileName)
            result += MultipartBody.Part.createFormData(
                "imagefile",
                fileName,
                RequestBody.create(
                    "app/octet-stream".toMediaTypeOrNull(),
                    out.toByteArray()
                )
            )

            val outPut = MultipartBuilderFactory.encryptParams(
                validVip, getAction(),
                "platFormId" to platFormId,
                "check" to check.toString(),
                "pointId" to pointId,
                "consumeType" to consumeType
            )

            result += MultipartBody.Part.createFormData(
                "decrypt",
                outPut.first
            )
            result += MultipartBody.Part.createFormData(
                "sign",
                outPut.second
            )

            // content goes outside the encryption and, in this branch, carries no image reference.
            result += MultipartBody.Part.createFormData("content", content.toString())

        } else {
            val outPut = MultipartBuilderFactory.encryptParams(
                validVip, getAction(),
                "imagefile" to fileUrl,
                "platFormId" to platFormId,
                "check" to check.toString(),
                "pointId" to pointId,
                "consumeType" to consumeType
            )

            result += MultipartBody.Part.createFormData(
                "decrypt",
                outPut.first
            )
            result += MultipartBody.Part.createFormData(
                "sign",
                outPut.second
            )

            // The URL is added only after encryption, so content and the encrypted parameters both
            // carry it.
            content.put("imagefile", fileUrl)
            result += MultipartBody.Part.createFormData("content", content.toString())
        }

        // Logging happens only while the vipCache flag is set. In the upload branch the logged
        // content includes the file URL.
        if (AIServiceLib.vipCache) {
            AnalyticsLogger.log("AiService", "content=$content")
        }

        return result
    }
}
