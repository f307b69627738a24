/*
 * Builds the multipart form for a request that turns two images into a video. Both images are
 * loaded, encoded as quality-100 JPEG and uploaded through Bucket under the action's function tag.
 * If both uploads return non-empty strings, those strings go out as signed fields and are written
 * into the JSON content. Otherwise the raw JPEG bytes are attached as file parts and the signature
 * leaves out the images. Either way the form ends with "decrypt", "sign" and the "content" JSON,
 * built from style or from width and height.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.MultipartBuilderFactory
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import provider.MultipartProvider
import analytics.AnalyticsLogger
import util.BitmapLoader
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.ByteArrayOutputStream

class ImageToVideo4MultipartImpl(
    val filePath: String,
    val filePath2: String,
    val width: Float,
    val height: Float,
    val style: String,
    val check: Int,
    val pointId: String,
    val consumeType: String,
    val options: AiServiceOptions
) : MultipartProvider {

    override fun getAction(): AiFunAction {
        // This one action supplies both the upload function tag and the signature's functionType,
        // so changing it affects both.
        return AiFunAction.IMAGE_TO_VIDEO2
    }

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        // userType is "99" for VIP options and "50" otherwise, and it is only passed to
        // buildSignature.
        val userType =
            if (options.isVip) {
                "99"
            } else {
                "50"
            }

        val parts = ArrayList<MultipartBody.Part>()
        // The encoded bytes stay in bos1 because the fallback branch sends them again as a file
        // part.
        val bos1 = ByteArrayOutputStream()
        BitmapLoader.loadBitmap(AIServiceLib.context, filePath)
            .compress(Bitmap.CompressFormat.JPEG, 100, bos1)

        val functionTag = getAction().functionTag()
        // An empty string from either upload sends the request down the raw-bytes branch below.
        val images = Bucket.uploadBytesWithOptions(functionTag, bos1.toByteArray(), options)

        val bos2 = ByteArrayOutputStream()
        BitmapLoader.loadBitmap(AIServiceLib.context, filePath2)
            .compress(Bitmap.CompressFormat.JPEG, 100, bos2)

        val images2 = Bucket.uploadBytesWithOptions(functionTag, bos2.toByteArray(), options)

        val content = JSONObject()
        var platFormId = ""
        // style must be JSON text, or the JSONObject constructor throws; optString gives "" for
        // missing keys. For {"aspectRatio":"16:9","platFormId":"p1"}, content becomes aspect_ratio
        // "16:9", aspectRatio "16:9" and platFormId "p1", since the loop below copies every key
        // unchanged.
        if (style.isNotEmpty()) {
            val d = JSONObject(style)
            content.put("aspect_ratio", d.optString("aspectRatio"))
            platFormId = d.optString("platFormId")
            val elements = d.keys()
            while (elements.hasNext()) {
                val key = elements.next()
                content.put(key, d[key])
            }
        } else {
            // width and height reach content only when style is empty.
            content.put("width", width)
            content.put("height", height)
        }
        if (images.isNotEmpty() && images2.isNotEmpty()) {
            // Here the signature covers the two upload results as well as the four shared fields,
            // in this order.
            val params: List<Pair<String, String>> = mutableListOf<Pair<String, String>>(
                "imagefile" to images,
                "imagefile2" to images2,
                "platFormId" to platFormId,
                "check" to check.toString(),
                "pointId" to pointId,
                "consumeType" to consumeType
            )

            val calculateSignature = MultipartBuilderFactory.buildSignature(
                userType = userType,
                functionType = getAction(),
                params = *params.toTypedArray()
            )

            parts.add(
                MultipartBody.Part.createFormData(
                    "decrypt", calculateSignature.first
                )
            )
            parts.add(
                MultipartBody.Part.createFormData(
                    "sign", calculateSignature.second
                )
            )
            // The upload results are written into content only in this branch.
            content.put("imagefile",images)
            content.put("imagefile2",images2)
            parts.add(
                MultipartBody.Part.createFormData(
                    "content", content.toString()
                )
            )
        } else {
            // The two file names come from separate clock reads, so they may match or differ by a
            // few milliseconds.
            val imageFileName = System.currentTimeMillis().toString() + "_image.jpg"
            parts.add(
                MultipartBody.Part.createFormData(
                    "imageFileName", imageFileName
                )
            )

            parts.add(
                MultipartBody.Part.createFormData(
                    "imagefile", imageFileName,
                    RequestBody.create("app/octet-stream".toMediaTypeOrNull(), bos1.toByteArray())
                )
            )

            val image2FileName = System.currentTimeMillis().toString() + "_image.jpg"
            parts.add(
                MultipartBody.Part.createFormData(
                    "imageFile2Name", image2FileName
                )
            )

            parts.add(
                MultipartBody.Part.createFormData(
                    "imagefile2", image2FileName,
                    RequestBody.create("app/octet-stream".toMediaTypeOrNull(), bos2.toByteArray())
                )
            )

            // Without the uploads, the signature covers only these four fields.
            val params: List<Pair<String, String>> = mutableListOf(
                "platFormId" to platFormId,
                "check" to check.toString(),
                "pointId" to pointId,
                "consumeType" to consumeType
            )

            val calculateSignature = MultipartBuilderFactory.buildSignature(
                userType = userType,
                functionType = getAction(),
                params = *params.toTypedArray()
            )

            parts.add(
                MultipartBody.Part.createFormData(
                    "decrypt", calculateSignature.first
                )
            )
            parts.add(
                MultipartBody.Part.createFormData(
                    "sign", calculateSignature.second
                )
            )

            parts.add(
                MultipartBody.Part.createFormData(
                    "content", content.toString()
                )
            )
        }
        // content is logged only while AIServiceLib.vipCache is true.
        if (AIServiceLib.vipCache) {
            AnalyticsLogger.log("AiService", "content=${content}")
        }
        // Part order is decrypt, sign, content after uploads, or the four file parts and then
        // decrypt, sign, content without them.
        return parts
    }
}
