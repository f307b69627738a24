/*
 * Builds the multipart form parts for the energy enhance request from an in-memory bitmap.
 * getMultipartBodyParts first shrinks an oversized bitmap, encodes it as WEBP, and offers the
 * bytes to BucketUploader. The returned string decides which of two request shapes is produced. If
 * it is empty, the bytes travel inside the form as a file part. Otherwise the URL is signed as the
 * imageFile field. Both shapes end with the decrypt and sign parts from RequestSigner, and the
 * scaling step reassigns the bitmap field, so later calls on the same instance see the scaled
 * bitmap.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import app.billing.RequestSigner
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.BucketUploader
import multipart.MultipartBodyPartsProvider
import logging.AiLogger
import java.io.ByteArrayOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class EnergySuperEnhanceBody(
    private var bitmap:Bitmap,
    private val handlerType:String,
    private val aiServiceConfig: AiServiceConfig,
    private val headers: Map<String,String>?,
    private val options: AiServiceOptions?
): MultipartBodyPartsProvider {

    override fun getAction(): AiFunAction {
        return AiFunAction.ENERGY_ENHANCE
    }

    override suspend fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        val multipartBodyParts = mutableListOf<MultipartBody.Part>()
        val byteArrayOutputStream = ByteArrayOutputStream()
        // VIP configuration picks one id and any other configuration the other; it is only the
        // signer's first argument, while the signed platFormId field below is a fixed string.
        val platFormId = if (aiServiceConfig.isVip()) "99" else "50"

        // The test is on area against 2048 × 2048 = 4,194,304 pixels, so a 4000 × 1000 bitmap is
        // left untouched even though its width exceeds 2048.
        if(bitmap.width * bitmap.height > 2048 * 2048) {
            //若图像太大，则等比例将长宽进行缩放
            var scale = 1f
            // Scale grows by 1% per step until area divided by scale squared fits; a 4096 × 4096
            // bitmap has four times the allowed area, so about 70 steps give scale ≈ 2.007 and
            // both sides shrink to roughly half, keeping the aspect ratio.
            while (bitmap.width * bitmap.height / (scale * scale) > 2048 * 2048) {
                scale *= 1.01f
            }
            bitmap = AiLogger.scaleBitmap(bitmap, 1f / scale, 1f / scale)
        }
        // The same encoded stream feeds both the bucket upload and the fallback file part, so the
        // image is encoded only once.
        bitmap.compress(Bitmap.CompressFormat.WEBP,100, byteArrayOutputStream)

        // 尝试一次分桶上传（带兜底）
        val action = AiFunAction.ENERGY_ENHANCE
        val uploadedUrl = BucketUploader.uploadByteArrayWithDefaults(
            mimeType = action.functionTag(),
            bytes = byteArrayOutputStream.toByteArray(),
            options = options,
            headers = headers
        )

        // An empty URL is treated as a failed upload: the image bytes are attached directly and
        // imageFile is left out of the signed fields.
        if (uploadedUrl.isEmpty()) {
            // The current time in milliseconds keeps the file name different between requests; the
            // same name is used for imageFileName and the file part.
            val fileName = "${System.currentTimeMillis()}_enhance.jpg"
            multipartBodyParts.add(
                MultipartBody.Part.createFormData("imageFileName", fileName)
            )
            multipartBodyParts.add(
                MultipartBody.Part.createFormData(
                    "imageFile", fileName, byteArrayOutputStream.toByteArray().toRequestBody("app/octet-stream".toMediaTypeOrNull())
                )
            )
            val pair = RequestSigner.sign(
                platFormId,
                action,
                "handle_type" to handlerType,
                "platFormId" to "newenergyincrease",
                "check" to aiServiceConfig.checkType,
                "enableViolationBan" to aiServiceConfig.enableViolationBan,
                "pointId" to aiServiceConfig.pointId,
                "consumeType" to aiServiceConfig.consumeType,
            )
            // The first element of the signer's pair is sent as decrypt and the second as sign,
            // the same in both branches.
            multipartBodyParts.add(
                MultipartBody.Part.createFormData("decrypt", pair.first)
            )
            multipartBodyParts.add(
                MultipartBody.Part.createFormData("sign", pair.second)
            )
        } else {
            // Here the uploaded URL takes the place of the file parts and is signed as imageFile;
            // the other signed fields match the fallback branch.
            val pair = RequestSigner.sign(
                platFormId,
                action,
                "handle_type" to handlerType,
                "platFormId" to "newenergyincrease",
                "imageFile" to uploadedUrl,
                "check" to aiServiceConfig.checkType,
                "enableViolationBan" to aiServiceConfig.enableViolationBan,
                "pointId" to aiServiceConfig.pointId,
                "consumeType" to aiServiceConfig.consumeType,
            )
            multipartBodyParts.add(
                MultipartBody.Part.createFormData("decrypt", pair.first)
            )
            multipartBodyParts.add(
                MultipartBody.Part.createFormData("sign", pair.second)
            )
        }

        return multipartBodyParts
    }
}
