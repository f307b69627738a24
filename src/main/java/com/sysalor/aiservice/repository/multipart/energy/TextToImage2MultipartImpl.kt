/*
 * Builds the multipart form parts for a TEXT_TO_IMAGE2 request, and all five lateinit fields must
 * be set before getMultipartBodyParts is called. When imagePath is non-empty, the image is
 * uploaded through Bucket.uploadFile and the returned key is written into the request JSON as
 * init_images. If that key comes back empty, the compressed JPEG bytes are attached as a file part
 * instead. In every case the JSON and the config flags are signed by
 * AiRequestHelper.buildSignedParams and sent as decrypt, sign and content parts.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import app.common.AbstractEncoder
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import common.BitmapLoader
import java.io.ByteArrayOutputStream
import multipart.MultipartBodyPartsSource
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class TextToImage2MultipartImpl : MultipartBodyPartsSource {
    lateinit var aiServiceOptions: AiServiceOptions
    lateinit var aiServiceConfig: AiServiceConfig
    lateinit var paramsJson: String
    lateinit var imagePath: String
    lateinit var extraParams: Map<String, String>

    override val action: AiFunAction get() = AiFunAction.TEXT_TO_IMAGE2

    override suspend fun getMultipartBodyParts(): ArrayList<MultipartBody.Part> {
        // The watermark is "99" for VIP configs and "50" otherwise, and it is passed as the first
        // argument to buildSignedParams.
        val watermark = if (aiServiceConfig.isVip) "99" else "50"
        val list = ArrayList<MultipartBody.Part>()
        var requestJson = paramsJson
        // This holds the compressed image so the fallback branch can reuse its bytes. It stays
        // null without an image, which the fallback never reaches because it also requires a
        // non-empty imagePath.
        var baosImg: ByteArrayOutputStream? = null

        // 图片先集中传 bucket，返回的 key 写入 init_images
        val initImagesKey = if (imagePath.isNotEmpty()) {
            val baos = ByteArrayOutputStream()
            // The bitmap is compressed at quality 100 before the upload is tried, so the bytes are
            // ready if the upload returns no key.
            BitmapLoader.loadBitmap(AbstractEncoder.getAppContext(), imagePath)
                .also { baosImg = baos }
                .compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val functionTag = AiFunAction.TEXT_TO_IMAGE2.functionTag()
            // The upload takes imagePath itself, not the compressed bytes.
            val key = Bucket.uploadFile(
                16, aiServiceOptions, functionTag,
                imagePath, extraParams
            )
            if (key.isNotEmpty()) {
                // paramsJson is parsed again and gains init_images as a one-element array, for
                // example ["k1"]. An empty key leaves requestJson equal to paramsJson.
                requestJson = JSONObject(paramsJson).apply {
                    put("init_images", JSONArray(listOf(key)))
                }.toString()
            }
            key
        } else {
            ""
        }

        // This is true only when an image was given and the upload returned an empty key.
        if (imagePath.isNotEmpty() && initImagesKey.isEmpty()) {
            // bucket 集中上传失败，回退为原图直传
            val imageFileName = "${System.currentTimeMillis()}_image.jpg"
            list.add(MultipartBody.Part.createFormData("imageFileName", imageFileName))
            list.add(
                MultipartBody.Part.createFormData(
                    "imagefile",
                    imageFileName,
                    baosImg!!.toByteArray().toRequestBody("app/octet-stream".toMediaTypeOrNull())
                )
            )

            val (decrypt, sign) = AiRequestHelper.buildSignedParams(
                watermark,
                AiFunAction.TEXT_TO_IMAGE2,
                "style" to requestJson,
                "check" to aiServiceConfig.checkType,
                "enableViolationBan" to aiServiceConfig.enableViolationBan,
                "pointId" to aiServiceConfig.pointId,
                "consumeType" to aiServiceConfig.consumeType
            )
            list.add(MultipartBody.Part.createFormData("decrypt", decrypt))
            list.add(MultipartBody.Part.createFormData("sign", sign))
            list.add(MultipartBody.Part.createFormData("content", requestJson))
        } else {
            val (decrypt, sign) = AiRequestHelper.buildSignedParams(
                watermark,
                AiFunAction.TEXT_TO_IMAGE2,
                "style" to requestJson,
                "check" to aiServiceConfig.checkType,
                "enableViolationBan" to aiServiceConfig.enableViolationBan,
                "pointId" to aiServiceConfig.pointId,
                "consumeType" to aiServiceConfig.consumeType
            )
            list.add(MultipartBody.Part.createFormData("decrypt", decrypt))
            list.add(MultipartBody.Part.createFormData("sign", sign))
            list.add(MultipartBody.Part.createFormData("content", requestJson))
        }
        return list
    }
}
