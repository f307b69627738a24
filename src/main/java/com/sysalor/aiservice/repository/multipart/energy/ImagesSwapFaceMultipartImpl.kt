/*
 * Builds the multipart form for a face-swap request. The source image and each model image are
 * uploaded through BucketUploader, and the values it returns are signed together with config
 * fields by RequestSigner.sign. The signed pair goes out as the "decrypt" and "sign" parts, and
 * then the temp directory under filesDir is cleared.
 */
package com.sysalor.aiservice.repository.multipart.energy

import app.billing.RequestSigner
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.BucketUploader
import common.Logger
import multipart.MultipartBodyPartsProvider
import okhttp3.MultipartBody
import org.json.JSONArray
import logging.AiLogger
import java.io.File

/**
 * 人脸交换
 */
class ImagesSwapFaceMultipartImpl : MultipartBodyPartsProvider {

    /**
     * This and the next four fields must be assigned before getMultipartBodyParts runs; reading an
     * unset lateinit throws.
     */
    lateinit var config: AiServiceConfig
    lateinit var headers: Map<String, String>
    lateinit var options: AiServiceOptions
    lateinit var imagePath: String
    lateinit var modelPaths: List<String>

    override val action: AiFunAction
        get() = AiFunAction.IMAGES_SWAP_FACE

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val list = arrayListOf<MultipartBody.Part>()

        // VIP configs sign with "99", all others with "50".
        val configCh = if (config.isVip) "99" else "50"

        val tag = action.functionTag()

        val key = AiLogger.objectKey(imagePath)
        val imagefile = BucketUploader.uploadFile(
            tag, imagePath, key, headers, options,
        )
        val modelfile = JSONArray()
        for (modelPath in modelPaths) {
            val drivingKey = AiLogger.objectKey(modelPath)
            val mf = BucketUploader.uploadFile(
                tag, modelPath, drivingKey, headers, options,
            )
            // Empty upload results are skipped, so one failed model upload still leaves the others
            // in the array.
            if (mf.isNotEmpty()) {
                modelfile.put(mf)
            }
        }


        // This throws when the image upload came back empty or no model upload succeeded; the temp
        // clean-up is then skipped.
        if (imagefile.isEmpty() || modelfile.length() <= 0) {
            throw Exception("存储桶上传异常")
        }
        val array = RequestSigner.sign(
            configCh,
            AiFunAction.IMAGES_SWAP_FACE,
            "imagefile" to imagefile,
            "modelfile" to modelfile.toString().replace("\\/", "/"),
            "check" to config.checkType,
            "enableViolationBan" to config.enableViolationBan,
            "pointId" to config.pointId,
            "consumeType" to config.consumeType
        )
        list.add(MultipartBody.Part.createFormData("decrypt", array.first))
        list.add(MultipartBody.Part.createFormData("sign", array.second))

        // Clean up the temporary upload directory
        AiLogger.clearDir("${Logger.context().filesDir.absolutePath}${File.separator}temp")

        return list
    }
}
