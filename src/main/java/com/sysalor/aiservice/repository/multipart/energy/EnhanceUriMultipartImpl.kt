/*
 * Builds the energy enhance multipart parts from a content Uri. After the caller sets every
 * lateinit property, getMultipartBodyParts reads the Uri through the app context's ContentResolver
 * and uploads the bytes with BucketUploader. It then branches on the result: an empty result means
 * the image goes inline in the form, and anything else is signed as imageFile. Both branches end
 * with the decrypt and sign parts from RequestSigner.sign, and only the signed-result branch
 * clears the temp folder.
 */
package com.sysalor.aiservice.repository.multipart.energy

import multipart.MultipartBodyPartsProvider
import logging.AiLogger
import common.Logger
import android.net.Uri
import app.billing.RequestSigner
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.BucketUploader
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class EnhanceUriMultipartImpl: MultipartBodyPartsProvider {

    /**
     * Each of these must be set before getMultipartBodyParts; an unset one throws
     * UninitializedPropertyAccessException on first read.
     */
    lateinit var handleType: String
    lateinit var imageUri: Uri
    lateinit var aiServiceConfig: AiServiceConfig
    lateinit var aiServiceOptions: AiServiceOptions
    lateinit var extraParams: Map<String, Any?>

    override suspend fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        val multipartBodyList = mutableListOf<MultipartBody.Part>()
        // The value depends only on isVip, so both signing branches below use the same value.
        val time = if (aiServiceConfig.isVip) "99" else "50"

        // A null stream from the resolver leaves imageBytes null; the uploader then gets no bytes.
        val imageBytes = Logger.context().contentResolver.openInputStream(imageUri)
            ?.buffered()
            .use { it?.readBytes() }
        // ByteArray(0) replaces a null read, so the upload call always receives an array and the
        // branch depends only on its result.
        val uploadResult = BucketUploader.upload(
            AiFunAction.ENERGY_ENHANCE.functionTag(),
            imageBytes ?: ByteArray(0),
            aiServiceOptions,
            extraParams,
        )

        // 上传结果为空时，图片随表单直接提交
        if (uploadResult.isEmpty()) {
            val fileName = "${System.currentTimeMillis()}_cutout.jpg"
            multipartBodyList.add(
                MultipartBody.Part.createFormData(
                    "imageFileName",
                    fileName,
                )
            )
            // With a null read and an empty upload result this adds no imageFile part, leaving
            // imageFileName, decrypt and sign, three parts in all.
            imageBytes?.toRequestBody("app/octet-stream".toMediaTypeOrNull())?.let { requestBody ->
                multipartBodyList.add(
                    MultipartBody.Part.createFormData(
                        "imageFile",
                        fileName,
                        requestBody
                    )
                )
            }
            // decrypt和sign需要的参数
            RequestSigner.sign(
                time, AiFunAction.ENERGY_ENHANCE,
                "handle_type" to handleType,
                "check" to aiServiceConfig.checkType,
                "enableViolationBan" to aiServiceConfig.enableViolationBan,
                "pointId" to aiServiceConfig.pointId,
                "consumeType" to aiServiceConfig.consumeType
            ).let { signResult ->
                multipartBodyList.add(MultipartBody.Part.createFormData("decrypt", signResult.first))
                multipartBodyList.add(MultipartBody.Part.createFormData("sign", signResult.second))
            }
        } else {
            // decrypt和sign需要的参数
            RequestSigner.sign(
                time, AiFunAction.ENERGY_ENHANCE,
                "handle_type" to handleType,
                "imageFile" to uploadResult,
                "check" to aiServiceConfig.checkType,
                "enableViolationBan" to aiServiceConfig.enableViolationBan,
                "pointId" to aiServiceConfig.pointId,
                "consumeType" to aiServiceConfig.consumeType
            ).let { signResult ->
                multipartBodyList.add(MultipartBody.Part.createFormData("decrypt", signResult.first))
                // Here imageFile is signed as the upload result, so no file part is built from
                // imageBytes.
                multipartBodyList.add(MultipartBody.Part.createFormData("sign", signResult.second))
            }

            // Runs only after a non-empty upload result and removes the temp folder under
            // filesDir; the inline branch leaves it.
            AiLogger.clearDirectory(Logger.context().filesDir.absolutePath + File.separator + "temp")
        }


        // Holds four parts when the image is inlined from readable content, three if the read gave
        // null, and two when the upload result is signed.
        return multipartBodyList
    }

    override val action: AiFunAction get() {
        return AiFunAction.ENERGY_ENHANCE
    }

}
