/*
 * Builds the multipart parts for an enhance request from a file on disk. The whole file is read
 * into memory before the upload, so a missing file throws before any network call. What
 * Bucket.uploadFile returns picks the branch: an empty string sends the bytes inline and signs
 * without an image field, while a URL is signed as "imageFile". Only the URL branch removes the
 * app's filesDir "temp" directory.
 */
package com.sysalor.aiservice.repository.multipart.energy

import app.common.AbstractEncoder
import com.appsflyer.internal.m_2
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import java.io.File
import multipart.MultipartBodyPartsSource
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import util.BitmapLoader

/**
 * Same flow as EnhanceUriMultipartBody, except the file at filePath is sent as raw bytes with no
 * re-encoding. The inline name still ends in "_cutout.jpg".
 */
class EnhancePathMultipartBody : MultipartBodyPartsSource {

    lateinit var options: AiServiceOptions
    lateinit var config: AiServiceConfig
    lateinit var handleType: String
    lateinit var filePath: String
    lateinit var params: Map<String, Any?>

    /**
     * Every lateinit field must be set before this is called. Otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val list = arrayListOf<MultipartBody.Part>()
        val consumeType = if (config.isVip) "99" else "50"
        // The bytes are read even when the upload later succeeds. In that case they are not used.
        val bytes = File(filePath).inputStream().buffered().use { it.readBytes() }
        val functionName = action.functionTag()
        // The upload receives the file path itself, not the bytes read above.
        val imageUrl = Bucket.uploadFile(16, options, functionName, filePath, params)
        // In this fallback, the inline parts are added before the sign part, because the sign
        // computation receives the list as it stands at that point.
        if (imageUrl.isEmpty()) {
            val filename = "${System.currentTimeMillis()}_cutout.jpg"
            list.add(MultipartBody.Part.createFormData("imageFileName", filename))
            list.add(
                MultipartBody.Part.createFormData(
                    "imageFile",
                    filename,
                    RequestBody.create(
                        "app/octet-stream".toMediaTypeOrNull(), bytes
                    )
                )
            )
            val pair6 = AiRequestHelper.buildSignedParams(
                consumeType,
                action,
                "handle_type" to handleType,
                "check" to config.checkType,
                "enableViolationBan" to config.enableViolationBan,
                "pointId" to config.pointId,
                "consumeType" to config.consumeType,
            )
            list.add(
                MultipartBody.Part.createFormData(
                    "sign",
                    m_2.h(MultipartBody.Part.Companion, "decrypt", pair6.first, list, pair6) as String
                )
            )
        } else {
            // This branch signs the hosted URL under "imageFile", the same name the fallback
            // branch uses for the inline file part.
            val pair5 = AiRequestHelper.buildSignedParams(
                consumeType,
                action,
                "handle_type" to handleType,
                "imageFile" to imageUrl,
                "check" to config.checkType,
                "enableViolationBan" to config.enableViolationBan,
                "pointId" to config.pointId,
                "consumeType" to config.consumeType,
            )
            list.add(
                MultipartBody.Part.createFormData(
                    "sign",
                    m_2.h(MultipartBody.Part.Companion, "decrypt", pair5.first, list, pair5) as String
                )
            )
            // The temp directory is cleared only after a successful upload. The fallback branch
            // leaves it in place.
            BitmapLoader.deleteFile(AbstractEncoder.appContext.filesDir.absolutePath + File.separator + "temp")
        }
        return list
    }

    override val action: AiFunAction
        get() = AiFunAction.ENERGY_ENHANCE
}
