/*
 * Builds the multipart parts for a general-segment call. The assigned bitmap is encoded with
 * config.bitmapCompress at quality 100 and attached under imageFile with a timestamped name. The
 * config fields and the action alias then go to AiRequestHelper.buildVolcParams, and its pair is
 * appended as decrypt and sign. bitmap and config are lateinit, so assign both before buildParts.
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

class GeneralSegmentRequest : MultipartBodyPartsSource {
    override val action: AiFunAction
        get() = AiFunAction.VOLC_GENERAL_SEGMENT

    lateinit var bitmap: Bitmap
    lateinit var config: AiServiceConfig
    override suspend fun getMultipartBodyParts(): ArrayList<MultipartBody.Part> {
        val list = ArrayList<MultipartBody.Part>()
        val bos = ByteArrayOutputStream()
        // The signer key flips between two values on config.isVip alone.
        val type = if (config.isVip) {
            "99"
        } else {
            "50"
        }
        // Quality 100 matters only for lossy formats. PNG ignores it.
        bitmap.compress(config.bitmapCompress, 100, bos)
        // The name pairs the current epoch milliseconds with the format enum name, as in
        // "<millis>_general_segment.WEBP".
        val name = "${System.currentTimeMillis()}_general_segment.${config.bitmapCompress.name}"
        list.add(MultipartBody.Part.createFormData("imageFileName", name))
        val imageFile = MultipartBody.Part.createFormData(
            "imageFile", name,
            RequestBody.create(
                "app/octet-stream".toMediaTypeOrNull(),
                bos.toByteArray()
            )
        )
        list.add(imageFile)

        // The check, enableViolationBan, pointId and consumeType values are passed through from
        // config unchanged.
        val params = AiRequestHelper.buildVolcParams(
            type,
            "Action" to AiFunAction.VOLC_GENERAL_SEGMENT.aliasName,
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
