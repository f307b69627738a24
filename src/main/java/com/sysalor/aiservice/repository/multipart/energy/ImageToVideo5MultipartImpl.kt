/*
 * Builds the multipart form for an image-to-video request. Callers must set every lateinit field
 * before calling getMultipartBodyParts, because reading an unset one throws. The content JSON
 * comes from paramsJson when it is non-empty, and from width and height otherwise. Images go
 * either as a signed JSON array of remote URLs or as inline JPEG parts. A sign computed from the
 * cost and the config values is appended last, followed by the content part.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import app.common.AbstractEncoder
import imaging.BitmapLoader
import multipart.MultipartBodyPartsSource
import java.io.ByteArrayOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class ImageToVideo5MultipartImpl : MultipartBodyPartsSource {

    lateinit var aiServiceConfig: AiServiceConfig

    lateinit var imageUrls: List<String>

    lateinit var paramsJson: String
    var width = 0f
    var height = 0f

    lateinit var aiServiceOptions: AiServiceOptions

    lateinit var analysisMap: Map<String, Any?>

    override fun getAction(): AiFunAction {
        return AiFunAction.IMAGE_TO_VIDEO2
    }

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        // The cost string is "99" for VIP configs and "50" otherwise, and it is used only as input
        // to buildSign.
        val cost = if (aiServiceConfig.isVip()) "99" else "50"

        val list = mutableListOf<MultipartBody.Part>()

        // This stays empty unless paramsJson supplies platFormId, since optString returns an empty
        // string for a missing key.
        var platFormId = ""

        val contentJson = JSONObject()

        // A non-empty paramsJson makes width and height unused. Malformed text makes the
        // JSONObject constructor throw JSONException.
        if (paramsJson.isNotEmpty()) {
            val jsonObject = JSONObject(paramsJson)
            contentJson.put("aspect_ratio", jsonObject.optString("aspectRatio"))
            platFormId = jsonObject.optString("platFormId")
            // Every key is copied, including aspectRatio and platFormId, and the copy runs after
            // the put above, so a paramsJson key named aspect_ratio overwrites it. For example,
            // {"aspectRatio":"16:9","platFormId":"p1"} yields content holding aspect_ratio,
            // aspectRatio and platFormId.
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                contentJson.put(key, jsonObject[key])
            }
        } else {
            contentJson.put("width", width)
            contentJson.put("height", height)
        }

        // This list must stay mutable because the images entry may be added below before buildSign
        // runs, so signing has to happen after the image branch.
        var tempOutParams = mutableListOf<Pair<String, Any?>>(
            "platFormId" to platFormId,
            "check" to aiServiceConfig.checkType,
            "enableViolationBan" to aiServiceConfig.enableViolationBan,
            "pointId" to aiServiceConfig.pointId,
            "consumeType" to aiServiceConfig.consumeType
        )

        val bucketer = AiFunAction.IMAGE_TO_VIDEO2.functionTag()
        val bucketImageUrls: MutableList<String> = ArrayList()
        for (imageUrl in imageUrls) {
            // Entries starting with "http" pass through unchanged, and all others are uploaded as
            // local paths. An empty returned URL is dropped, which shrinks the count.
            if (imageUrl.startsWith("http")) {
                bucketImageUrls.add(imageUrl)
            } else {
                val bucketedUrl = Bucket.uploadFile(
                    16,
                    aiServiceOptions,
                    bucketer,
                    imageUrl,
                    analysisMap
                )
                if (bucketedUrl.isNotEmpty()) {
                    bucketImageUrls.add(bucketedUrl)
                }
            }
        }

        // The sizes match only when every local upload returned a non-empty URL. For example, 3
        // inputs with one failed upload give 2 against 3 and take the else branch.
        if (bucketImageUrls.size == imageUrls.size) {
            var imagesArray = JSONArray(bucketImageUrls).toString()
            // JSONArray.toString escapes slashes as "\/", so this unescapes them before the array
            // is signed.
            imagesArray = imagesArray.replace("\\/", "/")
            tempOutParams.add("images" to imagesArray)
        } else {
            // Not every local image could be uploaded: send the local files inline instead
            for ((index, imageUrl) in imageUrls.withIndex()) {
                // Only local paths get parts here, and entries starting with "http" add nothing in
                // this branch.
                if (!imageUrl.startsWith("http")) {
                    val fileOutputStream = ByteArrayOutputStream()
                    val bitmap = BitmapLoader.loadBitmap(AbstractEncoder.getAppContext(), imageUrl)
                    // Each image is re-encoded as JPEG at quality 100 into memory.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                    // The index keeps names distinct within one call. For example, index 2 gives
                    // "<millis>_ai_img_2.jpg".
                    val fileName = "${System.currentTimeMillis()}_ai_img_${index}.jpg"

                    // A plain imageFileName field carrying the same name precedes each file part.
                    list.add(
                        MultipartBody.Part.createFormData(
                            "imageFileName", fileName
                        )
                    )
                    list.add(
                        MultipartBody.Part.createFormData(
                            "images",
                            fileName,
                            fileOutputStream.toByteArray()
                                .toRequestBody("app/octet-stream".toMediaTypeOrNull())
                        )
                    )
                }
            }
        }

        // Only the sign component of the returned pair is used, and the first value is discarded.
        val (_, sign) = AiRequestHelper.buildSign(
            cost,
            AiFunAction.IMAGE_TO_VIDEO2,
            *tempOutParams.toTypedArray()
        )


        // The sign and content parts always come after any image parts in the list.
        list.add(
            MultipartBody.Part.createFormData("sign", sign)
        )

        list.add(
            MultipartBody.Part.createFormData("content", contentJson.toString())
        )

        return list
    }
}
