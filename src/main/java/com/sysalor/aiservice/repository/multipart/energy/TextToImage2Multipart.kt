/*
 * Builds the multipart form for a text-to-image request with an optional source image. A non-empty
 * imagePath is decoded, JPEG-encoded and uploaded. A returned URL is added to a local copy of the
 * JSON parameters under init_images; without a URL, the encoded bytes are attached as file parts
 * instead. The final parameters are signed as style and also sent unsigned as content.
 * aiServiceConfig, imagePath and paramsJson must be set before the call; params and options may
 * stay null and are only forwarded to the uploader.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.BucketUploader
import common.Logger
import imageutil.decodeBitmap
import java.io.ByteArrayOutputStream
import multipart.MultipartBodyPartsProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import signing.signRequest

internal class TextToImage2Multipart : MultipartBodyPartsProvider {
    override val action: AiFunAction get() = AiFunAction.TEXT_TO_IMAGE2
    lateinit var aiServiceConfig: AiServiceConfig
    lateinit var imagePath: String
    lateinit var paramsJson: String
    var params: Map<String, Any>? = null
    var options: AiServiceOptions? = null

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val multipartList = mutableListOf<MultipartBody.Part>()
        val sourceId = if (aiServiceConfig.isVip) "99" else "50"
        var imageBuff: ByteArrayOutputStream? = null
        // A local copy shadows the property, so adding init_images never changes paramsJson on the
        // instance, and repeated calls start from the same text.
        var paramsJson = this.paramsJson
        val url: String = let {
            var uploadImageUrl: String = ""
            // An empty imagePath skips decoding and upload, which leaves url empty and the request
            // without image parts.
            if (imagePath.isNotEmpty()) {
                // The encoded buffer is kept so the same bytes can be sent inline if the upload
                // yields no URL.
                imageBuff = decodeBitmap(Logger.appContext(), imagePath).let { bitmap ->
                    ByteArrayOutputStream().also {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                        uploadImageUrl = BucketUploader.uploadByteArrayWithDefaults(
                            AiFunAction.TEXT_TO_IMAGE2.functionTag(),
                            it.toByteArray(),
                            options = options,
                            params = params
                        )
                        // An empty URL leaves paramsJson untouched. With a URL, paramsJson must
                        // parse as a JSON object or JSONObject throws; for example {"prompt":"x"}
                        // becomes {"prompt":"x","init_images":[url]}.
                        if (uploadImageUrl.isNotEmpty()) {
                            paramsJson = JSONObject(paramsJson)
                                .put("init_images", JSONArray(listOf(uploadImageUrl)))
                                .toString()
                        }
                    }
                }
            }
            uploadImageUrl
        }
        // The image is sent in the request itself only when the bucket upload gave no URL
        if (imagePath.isNotEmpty() && url.isEmpty()) {
            "${System.currentTimeMillis()}_image.jpg".let { fileName ->
                MultipartBody.Part.createFormData("imageFileName", fileName)
                    .let(multipartList::add)
                // imageBuff is always set here, because a non-empty imagePath made the block above
                // assign it before url was read.
                RequestBody.create("app/octet-stream".toMediaTypeOrNull(), imageBuff!!.toByteArray())
                    .let {
                        MultipartBody.Part.createFormData("imagefile", fileName, it)
                    }
                    .let(multipartList::add)
            }
        }
        aiServiceConfig.let {
            signRequest(
                sourceId,
                AiFunAction.TEXT_TO_IMAGE2,
                "style" to paramsJson,
                "check" to it.checkType,
                "enableViolationBan" to it.enableViolationBan,
                "pointId" to it.pointId,
                "consumeType" to it.consumeType,
            )
        }.let { signResult ->
            MultipartBody.Part.createFormData("decrypt", signResult.first).let(multipartList::add)
            MultipartBody.Part.createFormData("sign", signResult.second).let(multipartList::add)
        }
        // The content part carries the same final JSON that was signed under style, and it comes
        // after the decrypt and sign parts.
        MultipartBody.Part.createFormData("content", paramsJson).let(multipartList::add)
        return multipartList
    }
}
