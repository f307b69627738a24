/*
 * Builds the multipart parts for an image-flow call. After bitmap and config are assigned,
 * buildParts encodes the bitmap in memory and sends it as an octet-stream file part. The request
 * ends with the signed decrypt and sign values. The part order is fixed: name field, image,
 * decrypt, sign.
 */
package aiservice.request

import multipart.MultipartBodyPartsSource
import android.graphics.Bitmap
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.bean.AiServiceConfig
import java.io.ByteArrayOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ImageFlowRequest : MultipartBodyPartsSource {
    override val action: AiFunAction
        get() = AiFunAction.VOLC_IMAGE_FLOW

    lateinit var bitmap: Bitmap
    lateinit var config: AiServiceConfig
    override suspend fun getMultipartBodyParts(): ArrayList<MultipartBody.Part> {
        val list = ArrayList<MultipartBody.Part>()
        val bos = ByteArrayOutputStream()
        // The key handed to buildVolcParams depends only on whether config.isVip is true.
        val type = if (config.isVip) {
            "99"
        } else {
            "50"
        }
        // Encoding writes into bos. Its bytes are read only after compress returns.
        bitmap.compress(config.bitmapCompress, 100, bos)
        // With PNG, the name becomes "<millis>_image_flow.PNG". Two calls in the same millisecond
        // produce equal names.
        val name = "${System.currentTimeMillis()}_image_flow.${config.bitmapCompress.name}"
        list.add(MultipartBody.Part.createFormData("imageFileName", name))
        val imageFile = MultipartBody.Part.createFormData(
            "imageFile", name,
            RequestBody.create(
                "app/octet-stream".toMediaTypeOrNull(),
                bos.toByteArray()
            )
        )
        list.add(imageFile)

        // The first element of the pair goes out as decrypt and the second as sign.
        val params = AiRequestHelper.buildVolcParams(
            type,
            "Action" to AiFunAction.VOLC_IMAGE_FLOW.aliasName,
            "check" to config.checkType,
            "enableViolationBan" to config.enableViolationBan,
            "pointId" to config.pointId,
            "consumeType" to config.consumeType
        )

        list.add(MultipartBody.Part.createFormData("decrypt", params.first))
        list.add(MultipartBody.Part.createFormData("sign", params.second))
        return list
    }

}
