/*
 * Builds the multipart form for an image-to-video request from paths and settings assigned to this
 * object's lateinit fields, which must all be set before getMultipartBodyParts runs. Each local
 * image or audio path is first uploaded through BucketUploader. A successful upload puts the
 * returned name into a key-value list, and a failed one attaches the raw file as a form part. The
 * key-value list is then passed to AiRequestHelper.buildSignedParams, whose two results are
 * appended with the content text after any file parts.
 */
package com.sysalor.aiservice.repository.multipart.energy

import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.BucketUploader
import multipart.MultipartBodyPartsProvider
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import logging.AiLogger
import java.io.File

class VideoCreateMultipartImpl : MultipartBodyPartsProvider {
    override val action: AiFunAction
        get() = AiFunAction.IMAGE_TO_VIDEO2

    /**
     * Every lateinit field below is read unconditionally by getMultipartBodyParts, so each must be
     * assigned (empty string or empty list when unused), or the read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var options: AiServiceOptions
    lateinit var config: AiServiceConfig
    lateinit var extras: Map<String, String>

    lateinit var imagePath: String
    lateinit var imagePath2: String
    lateinit var imagePaths: List<String>

    lateinit var content: String
    lateinit var materialId: String
    lateinit var jsonUrl: String
    lateinit var bgmVoicePath: String

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val config = config
        // VIP configs pass "99" and others "50" as the first argument to buildSignedParams.
        val consumePoint = if (config.isVip) {
            "99"
        } else {
            "50"
        }

        val list = arrayListOf<MultipartBody.Part>()

        // Mutable because upload results are appended later; these pairs are never sent as plain
        // form fields, only through the signed parameters.
        val kvList = mutableListOf(
            "check" to config.checkType,
            "enableViolationBan" to config.enableViolationBan,
            "pointId" to config.pointId,
            "consumeType" to config.consumeType,
            "material_id" to this.materialId,
            "json_url" to this.jsonUrl,
        )

        val functionTag = action.functionTag()

        // Local files are uploaded to the bucket; when the upload yields no name the file is sent as a form part
        var imageFileName = this.imagePath
        // A path starting with "http" skips the upload and is used as the value directly, and an
        // empty path adds nothing at all.
        if (imageFileName.isNotEmpty() && !imageFileName.startsWith("http")) {
            imageFileName = BucketUploader.uploadFile(
                functionTag,
                this.imagePath,
                null,
                extras,
                options
            )
            if (imageFileName.isEmpty()) {
                val mediaType = AiLogger.getMimeType(imagePath).toMediaType()
                val imageFile = File(imagePath)
                val body = imageFile.asRequestBody(mediaType)
                list.add(MultipartBody.Part.createFormData("imagefile", imagePath, body))
            }
        }
        // Reached both for a remote URL kept as given and for a name returned by a successful
        // upload.
        if (imageFileName.isNotEmpty()) {
            kvList.add("imagefile" to imageFileName)
        }

        // Same upload-or-attach steps as the first image, under the "imagefile2" key.
        var imageFileName2 = this.imagePath2
        if (imageFileName2.isNotEmpty() && !imageFileName2.startsWith("http")) {
            imageFileName2 = BucketUploader.uploadFile(
                functionTag,
                this.imagePath2,
                null,
                extras,
                options
            )
            if (imageFileName2.isEmpty()) {
                val mediaType = AiLogger.getMimeType(imagePath2).toMediaType()
                val imageFile = File(imagePath2)
                val body = imageFile.asRequestBody(mediaType)
                list.add(MultipartBody.Part.createFormData("imagefile2", imagePath2, body))
            }
        }
        if (imageFileName2.isNotEmpty()) {
            kvList.add("imagefile2" to imageFileName2)
        }

        // Same pattern for background audio; the fallback part's file name is the full local path.
        var bgmFileName = this.bgmVoicePath
        if (bgmFileName.isNotEmpty() && !bgmFileName.startsWith("http")) {
            bgmFileName = BucketUploader.uploadFile(
                functionTag,
                this.bgmVoicePath,
                null,
                extras,
                options
            )
            if (bgmFileName.isEmpty()) {
                val mediaType = AiLogger.getMimeType(bgmVoicePath).toMediaType()
                val bgmFile = File(bgmVoicePath)
                val body = bgmFile.asRequestBody(mediaType)
                list.add(MultipartBody.Part.createFormData("bgm_voice", this.bgmVoicePath, body))
            }
        }
        if (bgmFileName.isNotEmpty()) {
            kvList.add("bgm_voice" to bgmFileName)
        }

        if (imagePaths.isNotEmpty()) {
            val imageList = arrayListOf<String>()
            // Empty entries are skipped and failed uploads are dropped, so imageList can end up
            // shorter than imagePaths.
            imagePaths.forEach {
                if (it.startsWith("http")) {
                    imageList.add(it)
                } else if (it.isNotEmpty()) {
                    val imageName = BucketUploader.uploadFile(
                        functionTag,
                        it,
                        null,
                        extras,
                        options
                    )
                    if (imageName.isNotEmpty()) {
                        imageList.add(imageName)
                    }
                }
            }

            // Only send the names as JSON when every image is available remotely; otherwise send local files directly
            if (imageList.size == imagePaths.size) {
                val imagesJsonArray = JSONArray(imageList).toString()
                // JSONArray.toString escapes "/" as "\/", and this turns it back so URLs and names
                // appear unescaped.
                val imagesJsonValue = imagesJsonArray.replace("\\/", "/")
                kvList.add("images" to imagesJsonValue)
            } else {
                imagePaths.forEach {
                    if (!it.startsWith("http") && it.isNotEmpty()) {
                        val mediaType = AiLogger.getMimeType(it).toMediaType()
                        val imageFile = File(it)
                        val body = imageFile.asRequestBody(mediaType)
                        list.add(MultipartBody.Part.createFormData("images", it, body))
                    }
                }
            }
        }

        // The consume point, the action and every collected pair go into one call, and its first
        // result is sent as "decrypt" and its second as "sign".
        val pair = AiRequestHelper.buildSignedParams(
            consumePoint,
            action,
            *kvList.toTypedArray()
        )
        list.add(MultipartBody.Part.createFormData("decrypt", pair.first))
        list.add(MultipartBody.Part.createFormData("sign", pair.second))
        // Content goes as a plain form field, outside the signed parameters.
        list.add(MultipartBody.Part.createFormData("content", content))
        return list
    }
}
