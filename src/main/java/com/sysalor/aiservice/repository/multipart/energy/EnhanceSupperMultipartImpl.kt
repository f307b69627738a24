/*
 * Turns a bitmap into the multipart form parts for an energy enhance request. The image is first
 * shrunk to at most 2048 * 2048 pixels and compressed to WEBP. Those bytes are uploaded through
 * BucketUploader. If that gives back an empty URL, the bytes go into the request as a file part.
 * Otherwise the URL is sent inside the encrypted parameters. In both cases encryptParams yields a
 * pair whose first value becomes the "decrypt" field and whose second becomes "sign".
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.MultipartBuilderFactory
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.BucketUploader
import multipart.MultipartProvider
import util.BitmapLoader
import java.io.ByteArrayOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class EnhanceSupperMultipartImpl(
    private var bitmap: Bitmap,
    private val handlerType: String,
    private val pointId: String,
    private val consumeType: String,
    private val options: AiServiceOptions
) : MultipartProvider {
    override val action: AiFunAction = AiFunAction.ENERGY_ENHANCE

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val result = mutableListOf<MultipartBody.Part>()

        val out = ByteArrayOutputStream()
        val validVip = if (options.isVip) "99" else "50"

        // Downscale so the image has at most 2048 * 2048 pixels
        if (bitmap.width * bitmap.height > 2048 * 2048) {
            var scale = 1.0f
            // Each pass raises scale by 1% until the area divided by scale squared fits. Example:
            // a 4096x4096 image needs scale ≥ 2, which takes 70 passes (1.01^70 ≈ 2.007), so each
            // side ends at about 2041 px.
            while ((bitmap.width * bitmap.height) / (scale * scale) > 2048 * 2048) {
                scale *= 1.01f
            }
            // Both axes use the same factor, so the aspect ratio is kept. The reassignment means
            // the compress call below works on the scaled bitmap.
            bitmap = BitmapLoader.scaleBitmap(bitmap, 1f / scale, 1f / scale)
        }

        // The same byte buffer feeds both the bucket upload and the fallback file part.
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out)


        val fileUrl =
            BucketUploader.upload(action.functionTag(), out.toByteArray(), options)
        // No bucket URL: attach the image bytes to the request instead
        if (fileUrl.isEmpty()) {
            // One timestamp-based name is used for both the "imageFileName" field and the file
            // part.
            val fileName = System.currentTimeMillis().toString() + "_enhance.jpg"

            result += MultipartBody.Part.createFormData("imageFileName", fileName)

            result += MultipartBody.Part.createFormData(
                "imageFile",
                fileName,
                RequestBody.create(
                    "app/octet-stream".toMediaTypeOrNull(),
                    out.toByteArray()
                )
            )

            // There is no "imageFile" key here, because the image travels as the file part above.
            val outPut = MultipartBuilderFactory.encryptParams(
                validVip, action,
                "handle_type" to handlerType,
                "platFormId" to "newenergyincrease",
                "pointId" to pointId,
                "consumeType" to consumeType
            )

            result += MultipartBody.Part.createFormData(
                "decrypt",
                outPut.first
            )
            result += MultipartBody.Part.createFormData(
                "sign",
                outPut.second
            )

        } else {

            val outPut = MultipartBuilderFactory.encryptParams(
                validVip, action,
                "handle_type" to handlerType,
                "platFormId" to "newenergyincrease",
                "imageFile" to fileUrl,
                "pointId" to pointId,
                "consumeType" to consumeType
            )

            result += MultipartBody.Part.createFormData(
                "decrypt",
                outPut.first
            )
            result += MultipartBody.Part.createFormData(
                "sign",
                outPut.second
            )
        }
        return result
    }
}
