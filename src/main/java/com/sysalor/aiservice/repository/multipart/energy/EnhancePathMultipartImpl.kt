/*
 * Builds the energy enhance multipart parts from an image file on disk. The caller sets every
 * lateinit property, then calls getMultipartBodyParts. That method reads the whole file into
 * memory unchanged and passes it to BucketUploader. It then either inlines the bytes when the
 * upload result is empty or signs that result under imageFile. The decrypt and sign parts come
 * from RequestSigner.sign in both branches.
 */
package com.sysalor.aiservice.repository.multipart.energy

import multipart.MultipartBodyPartsProvider
import logging.AiLogger
import common.Logger
import app.billing.RequestSigner
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.BucketUploader
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class EnhancePathMultipartImpl: MultipartBodyPartsProvider {

    /**
     * All five properties must be assigned before getMultipartBodyParts runs; reading one that is
     * still unset throws UninitializedPropertyAccessException.
     */
    lateinit var handleType: String
    lateinit var imagePath: String
    lateinit var aiServiceConfig: AiServiceConfig
    lateinit var aiServiceOptions: AiServiceOptions
    lateinit var extraParams: Map<String, Any?>

    override suspend fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        val multipartBodyList = mutableListOf<MultipartBody.Part>()
        val time = if (aiServiceConfig.isVip) "99" else "50"

        // The file's bytes are sent as they are, with no resizing or re-encoding. A missing or
        // unreadable path throws here, before any upload.
        val imageBytes = File(imagePath).inputStream().buffered().use { it.readBytes() }
        val uploadResult = BucketUploader.upload(
            AiFunAction.ENERGY_ENHANCE.functionTag(),
            imageBytes,
            aiServiceOptions,
            extraParams,
        )

        // 上传结果为空时，图片随表单直接提交
        if (uploadResult.isEmpty()) {
            // The name is only a label on the part; the body holds whatever format the file has.
            val fileName = "${System.currentTimeMillis()}_cutout.jpg"
            multipartBodyList.add(
                MultipartBody.Part.createFormData(
                    "imageFileName",
                    fileName,
                )
            )
            multipartBodyList.add(
                MultipartBody.Part.createFormData(
                    "imageFile",
                    fileName,
                    imageBytes.toRequestBody("app/octet-stream".toMediaTypeOrNull())
                )
            )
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
                // signResult.first fills decrypt and second fills sign, after the two image parts,
                // so the list order is name, file, decrypt, sign.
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
                multipartBodyList.add(MultipartBody.Part.createFormData("sign", signResult.second))
            }

            // The temp folder under filesDir is cleared only after a non-empty upload result; when
            // the bytes go inline it is left as is.
            AiLogger.clearDirectory(Logger.context().filesDir.absolutePath + File.separator + "temp")
        }


        // Four parts when the image is inlined, two when the upload result is signed.
        return multipartBodyList
    }

    override val action: AiFunAction get() {
        return AiFunAction.ENERGY_ENHANCE
    }

}
