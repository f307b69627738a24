/*
 * Builds the multipart form for a video face-swap request that carries one face image. The image
 * is decoded through AiLogger.decodeScaledBitmap with a 1080 by 1080 target, re-encoded as WEBP at
 * quality 100 and attached under a timestamped name. The picture, material and billing fields are
 * then signed, and the signer's two outputs are appended. All six lateinit properties must be
 * assigned before getMultipartBodyParts runs; reading an unassigned one throws.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.bean.AiServiceConfig
import logging.AiLogger
import java.io.ByteArrayOutputStream
import multipart.MultipartBodyPartsProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import app.billing.RequestSigner

class SwapVideoFaceImageMultipart : MultipartBodyPartsProvider {
    override val action: AiFunAction get() = AiFunAction.VIDEO_SWAP_FACE
    lateinit var aiServiceConfig: AiServiceConfig
    lateinit var faceImagePath: String
    lateinit var picId: String
    lateinit var materialId: String
    lateinit var platFormId: String
    lateinit var materialType: String
    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val multipartList = mutableListOf<MultipartBody.Part>()
        // The source id handed to RequestSigner.sign depends only on the config's VIP flag.
        val sourceId = if (aiServiceConfig.isVip) "99" else "50"
        AiLogger.decodeScaledBitmap(1080, 1080, faceImagePath).let { bitmap ->
            ByteArrayOutputStream().let { stream ->
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, stream)
                "${System.currentTimeMillis()}_face.webp".let { fileName ->
                    MultipartBody.Part.createFormData("imageFileName", fileName)
                        .let(multipartList::add)
                    RequestBody.create("app/octet-stream".toMediaTypeOrNull(), stream.toByteArray())
                        .let {
                            MultipartBody.Part.createFormData("imageFile", fileName, it)
                        }
                        .let(multipartList::add)
                }
            }
        }
        // Only the text fields are signing input; the image bytes are not. The first element of
        // the returned pair is sent as decrypt and the second as sign.
        RequestSigner.sign(
            sourceId,
            AiFunAction.VIDEO_SWAP_FACE,
            "picId" to picId,
            "materialId" to materialId,
            "platFormId" to platFormId,
            "materialType" to materialType,
            "check" to aiServiceConfig.checkType,
            "enableViolationBan" to aiServiceConfig.enableViolationBan,
            "pointId" to aiServiceConfig.pointId,
            "consumeType" to aiServiceConfig.consumeType,
        ).let { signResult ->
            MultipartBody.Part.createFormData("decrypt", signResult.first).let(multipartList::add)
            MultipartBody.Part.createFormData("sign", signResult.second).let(multipartList::add)
        }
        // Parts come out in the order imageFileName, imageFile, decrypt, sign.
        return multipartList
    }
}
