/*
 * Builds the multipart body for a text-to-music request from an image, a clone audio, a cover
 * audio and a content JSON. Each non-empty input becomes a URL: either the input itself when it
 * starts with "http", or the result of uploading the local file through Bucket.uploadFile. A URL
 * goes into the signed parameters, while an empty upload result falls back to attaching the local
 * file as a form part. The signed parameters are then turned into decrypt and sign fields by
 * AiRequestHelper.buildSignedParams.
 */
package com.sysalor.aiservice.repository.multipart.energy

import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import multipart.MultipartBodyPartsSource
import util.BitmapLoader
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * An empty string for imageFile, cloneAudio or coverAudio skips that input entirely; extraParams
 * and options are used only when uploading.
 */
class MusicCreateMultipartImpl(
    private val imageFile: String,
    private val cloneAudio: String,
    private val coverAudio: String,
    private val contentJson: String,
    private val aiServiceConfig: AiServiceConfig,
    private val extraParams: Map<String, Any>?,
    private val options: AiServiceOptions?,
) : MultipartBodyPartsSource {

    override val action: AiFunAction
        get() = AiFunAction.TEXT_TO_MUSIC

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val parts = ArrayList<MultipartBody.Part>()
        // VIP configs pass "99" and all others "50" as the first argument to buildSignedParams.
        val chargeMax = if (aiServiceConfig.isVip) "99" else "50"
        // Mutable so that URLs can be appended after these four base entries; pairs reach
        // buildSignedParams in the order they were added.
        val signedParams = mutableListOf(
            "check" to aiServiceConfig.checkType,
            "enableViolationBan" to aiServiceConfig.enableViolationBan,
            "pointId" to aiServiceConfig.pointId,
            "consumeType" to aiServiceConfig.consumeType,
        )
        // Remote files are passed as URLs; local files are uploaded first and
        // sent as multipart parts only when the upload yields no URL.
        if (imageFile.isNotEmpty()) {
            val putBucket = action.functionTag()
            // This is only a prefix check, so "https" links also count, and so would any local
            // path that begins with "http".
            val imageUrl = if (imageFile.startsWith("http")) {
                imageFile
            } else {
                Bucket.uploadFile(16, options, putBucket, imageFile, extraParams)
            }
            // An empty result means no URL was obtained, so the file is read from disk with a MIME
            // type from BitmapLoader and sent under "imagefile", using the full path as its
            // filename.
            if (imageUrl.isEmpty()) {
                val imageType = BitmapLoader.getMimeType(imageFile)
                val mediaType = imageType.toMediaType()
                val file = File(imageFile)
                val body = file.asRequestBody(mediaType)
                parts.add(MultipartBody.Part.createFormData("imagefile", imageFile, body))
            }
            // This check and the one above are exclusive, so each input ends up either as a file
            // part or as a signed URL, never both.
            if (imageUrl.isNotEmpty()) {
                signedParams.add("imagefile" to imageUrl)
            }
        }
        // Same resolution as the image, but using the "cloneAudio" field name.
        if (cloneAudio.isNotEmpty()) {
            val putBucket = action.functionTag()
            val imageUrl = if (cloneAudio.startsWith("http")) {
                cloneAudio
            } else {
                Bucket.uploadFile(16, options, putBucket, cloneAudio, extraParams)
            }
            if (imageUrl.isEmpty()) {
                val imageType = BitmapLoader.getMimeType(cloneAudio)
                val mediaType = imageType.toMediaType()
                val file = File(cloneAudio)
                val body = file.asRequestBody(mediaType)
                parts.add(MultipartBody.Part.createFormData("cloneAudio", cloneAudio, body))
            }
            if (imageUrl.isNotEmpty()) {
                signedParams.add("cloneAudio" to imageUrl)
            }
        }
        // Same resolution again, using the "coverAudio" field name.
        if (coverAudio.isNotEmpty()) {
            val putBucket = action.functionTag()
            val imageUrl = if (coverAudio.startsWith("http")) {
                coverAudio
            } else {
                Bucket.uploadFile(16, options, putBucket, coverAudio, extraParams)
            }
            if (imageUrl.isEmpty()) {
                val imageType = BitmapLoader.getMimeType(coverAudio)
                val mediaType = imageType.toMediaType()
                val file = File(coverAudio)
                val body = file.asRequestBody(mediaType)
                parts.add(MultipartBody.Part.createFormData("coverAudio", coverAudio, body))
            }
            if (imageUrl.isNotEmpty()) {
                signedParams.add("coverAudio" to imageUrl)
            }
        }
        val (decrypt, sign) = AiRequestHelper.buildSignedParams(chargeMax, AiFunAction.TEXT_TO_MUSIC, *signedParams.toTypedArray())
        parts.add(MultipartBody.Part.createFormData("decrypt", decrypt))
        parts.add(MultipartBody.Part.createFormData("sign", sign))
        // The content JSON is not among the signed parameters and is appended last, after decrypt
        // and sign.
        parts.add(MultipartBody.Part.createFormData("content", contentJson))
        return parts
    }

}
