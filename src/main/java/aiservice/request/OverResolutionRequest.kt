/*
 * Builds the multipart parts for an over-resolution call. The bitmap is compressed with the
 * configured format and uploaded as imageFile, preceded by a matching imageFileName field. The
 * parameters are signed by AiRequestHelper.buildVolcParams with a key picked from config.isVip.
 * Assign both bitmap and config before buildParts, because each is lateinit.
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

class OverResolutionRequest : MultipartBodyPartsSource {
    override val action: AiFunAction
        get() = AiFunAction.VOLC_OVER_RESOLUTION

    lateinit var bitmap: Bitmap
    lateinit var config: AiServiceConfig
    override suspend fun getMultipartBodyParts(): ArrayList<MultipartBody.Part> {
        val list = ArrayList<MultipartBody.Part>()
        val bos = ByteArrayOutputStream()
        // There are two fixed key values, selected by config.isVip.
        val type = if (config.isVip) {
            "99"
        } else {
            "50"
        }
        // The whole image is encoded at quality 100. Lossless formats ignore that value.
        bitmap.compress(config.bitmapCompress, 100, bos)
        // For example, JPEG yields "<millis>_over_resolution.JPEG", using the enum name as the
        // extension.
        val name = "${System.currentTimeMillis()}_over_resolution.${config.bitmapCompress.name}"
        list.add(MultipartBody.Part.createFormData("imageFileName", name))
        val imageFile = MultipartBody.Part.createFormData(
            "imageFile", name,
            RequestBody.create(
                "app/octet-stream".toMediaTypeOrNull(),
                bos.toByteArray()
            )
        )
        list.add(imageFile)

        // The Action alias comes from VOLC_OVER_RESOLUTION, the same action this class reports.
        val params = AiRequestHelper.buildVolcParams(
            type,
            "Action" to AiFunAction.VOLC_OVER_RESOLUTION.aliasName,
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
