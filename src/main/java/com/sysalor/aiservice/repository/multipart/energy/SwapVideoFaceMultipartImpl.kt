/*
 * Builds the multipart form for a video face swap that takes several user face images and a list
 * of material face IDs, all fixed by the constructor. Each user face path is uploaded through
 * Bucket.uploadFile. When there is one URL per path, the URLs go into the signed parameters as a
 * JSON array under "imagefile". Otherwise each image is JPEG-encoded and attached as file parts.
 * The material face IDs are always signed as a JSON array under "imagefile2", and the decrypt and
 * sign fields are appended last.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import app.common.AbstractEncoder
import app.common.BitmapLoader
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import multipart.MultipartBodyPartsSource
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import org.json.JSONArray
import java.io.ByteArrayOutputStream

class SwapVideoFaceMultipartImpl(
    val materialId: String,
    val materialFaceIds: ArrayList<String>,
    val userFacePaths: List<String>,
    val platFormId: String,
    val materialType: String,
    val requestType: Int,
    val aiServiceConfig: AiServiceConfig,
    val extraParams: Map<String,Any>?,
    val aiServiceOptions: AiServiceOptions?,
) : MultipartBodyPartsSource {

    override val action: AiFunAction = AiFunAction.VIDEO_SWAP_FACE

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val aiServiceConfig = aiServiceConfig
        val bodyParts = mutableListOf<MultipartBody.Part>()
        return try {
            val pointId = if (aiServiceConfig.isVip()) {
                "99"
            } else {
                "50"
            }
            val action = AiFunAction.VIDEO_SWAP_FACE
            val action2 = AiFunAction.VIDEO_SWAP_FACE.functionTag()
            // The list is mutable because "imagefile" (in one branch) and "imagefile2" are added
            // later, before everything is signed together.
            val signParams = mutableListOf(
                "requestType" to requestType.toString(),
                "modelfile" to materialId,
                "platFormId" to platFormId,
                "materialType" to materialType,
                "check" to aiServiceConfig.checkType,
                "enableViolationBan" to aiServiceConfig.enableViolationBan,
                "pointId" to aiServiceConfig.pointId,
                "consumeType" to aiServiceConfig.consumeType,
            )

            val urls = mutableListOf<String>()
            // Uploads run one path at a time, in list order, so the URL order matches
            // userFacePaths; an exception from any upload ends the whole method.
            for (userFacePath in userFacePaths) {
                val uploadedUrl = Bucket.uploadFile(
                    16,
                    aiServiceOptions,
                    action2,
                    userFacePath,
                    extraParams,
                )
                urls.add(uploadedUrl)
            }
            // The URLs are signed instead of being sent as file parts only when every path
            // produced a URL.
            if (urls.size == userFacePaths.size) {
                var imageFileUrl = JSONArray(urls).toString()
                // JSONArray.toString escapes slashes, so ["a\/b.jpg"] is rewritten to ["a/b.jpg"]
                // before signing.
                imageFileUrl = imageFileUrl.replace("\\/", "/")

                signParams += "imagefile" to imageFileUrl
            } else {
                // In this branch, each image adds two parts: an "imageFileName" field and an
                // "imagefile" file part with the same name.
                for ((index, userFacePath) in userFacePaths.withIndex()) {
                    val userFaceImage = ByteArrayOutputStream().use { out ->
                        BitmapLoader.decodeBitmap(AbstractEncoder.getAppContext(), userFacePath)
                            .compress(Bitmap.CompressFormat.JPEG, 100, out)
                        out.toByteArray()
                    }
                    val fileNamePrefix = "ai_img_$index"
                    val currentTime = System.currentTimeMillis()
                    // The index keeps names distinct even when the timestamp repeats; for example,
                    // index 2 at time 123 gives "123_ai_img_2.jpg".
                    val imageFileName = "${currentTime}_${fileNamePrefix}.jpg"
                    bodyParts.add(
                        MultipartBody.Part.createFormData(
                            "imageFileName",
                            imageFileName,
                        )
                    )
                    bodyParts.add(
                        MultipartBody.Part.createFormData(
                            "imagefile",
                            imageFileName,
                            userFaceImage.toRequestBody("app/octet-stream".toMediaTypeOrNull())
                        )
                    )
                }
            }

            var materialIds = JSONArray(materialFaceIds).toString()
            materialIds = materialIds.replace("\\/", "/")

            signParams += "imagefile2" to materialIds

            // The spread operator passes the collected pairs as varargs, so their order in
            // signParams is the order they are signed in.
            val (enc, sign) = AiRequestHelper.buildSignedParams(
                pointId,
                action,
                *signParams.toTypedArray()
            )
            bodyParts.add(MultipartBody.Part.createFormData("decrypt", enc))
            bodyParts.add(MultipartBody.Part.createFormData("sign", sign))
            bodyParts
        } catch (t: Throwable) {
            throw t
        }
    }
}
