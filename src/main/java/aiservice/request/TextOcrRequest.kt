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

/**
 * Builds the multipart parts for a text OCR call. It differs from the other image requests in two
 * ways: the image goes under the part name head_img, and the parameters are signed by
 * AiRequestHelper.buildSignedParams, which takes the action directly. bitmap and config must be
 * assigned before buildParts runs. The returned list always holds four parts: name, image,
 * decrypt, sign.
 */
class TextOcrRequest : MultipartBodyPartsSource {
    override val action: AiFunAction
        get() = AiFunAction.VOLC_TEXT_ORC

    lateinit var bitmap: Bitmap
    lateinit var config: AiServiceConfig
    override suspend fun getMultipartBodyParts(): ArrayList<MultipartBody.Part> {
        val list = ArrayList<MultipartBody.Part>()
        val bos = ByteArrayOutputStream()
        // The signing key is one of two values, chosen by config.isVip.
        val type = if (config.isVip) {
            "99"
        } else {
            "50"
        }
        bitmap.compress(config.bitmapCompress, 100, bos)
        // The name uses the text_orc suffix, as in "<millis>_text_orc.PNG".
        val name = "${System.currentTimeMillis()}_text_orc.${config.bitmapCompress.name}"
        list.add(MultipartBody.Part.createFormData("imageFileName", name))
        // The field name head_img replaces the imageFile used by the other requests.
        val imageFile = MultipartBody.Part.createFormData(
            "head_img", name,
            RequestBody.create(
                "app/octet-stream".toMediaTypeOrNull(),
                bos.toByteArray()
            )
        )
        list.add(imageFile)
        // Named arguments give the priority (the type) and action. The extra pairs type=auto and
        // approximate_pixel=0 are passed as given and signed with the config values.
        val params = AiRequestHelper.buildSignedParams(
            priority = type,
            aiFunAction = AiFunAction.VOLC_TEXT_ORC,
            "type" to "auto",
            "approximate_pixel" to "0",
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
