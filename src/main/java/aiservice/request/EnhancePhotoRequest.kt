/*
 * Builds the multipart parts for a photo-enhance call. buildParts reads bitmap and config, which
 * must be assigned first. The image is compressed into a byte array, then named with a timestamp.
 * Its bytes follow as an octet-stream part, and the request ends with the decrypt and sign pair
 * from AiRequestHelper.buildVolcParams, keyed by VIP status.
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

class EnhancePhotoRequest : MultipartBodyPartsSource {
    override val action: AiFunAction
        get() = AiFunAction.VOLC_ENHANCE_PHOTO

    lateinit var bitmap: Bitmap
    lateinit var config: AiServiceConfig
    override suspend fun getMultipartBodyParts(): ArrayList<MultipartBody.Part> {
        val list = ArrayList<MultipartBody.Part>()
        val bos = ByteArrayOutputStream()
        // Only two keys are possible, chosen by config.isVip.
        val type = if (config.isVip) {
            "99"
        } else {
            "50"
        }
        // The whole bitmap is encoded in memory before upload, so a large bitmap costs a matching
        // byte array.
        bitmap.compress(config.bitmapCompress, 100, bos)
        // A JPEG format yields a name such as "<millis>_enhance.JPEG".
        val name = "${System.currentTimeMillis()}_enhance.${config.bitmapCompress.name}"
        list.add(MultipartBody.Part.createFormData("imageFileName", name))
        val imageFile = MultipartBody.Part.createFormData(
            "imageFile", name,
            RequestBody.create(
                "app/octet-stream".toMediaTypeOrNull(),
                bos.toByteArray()
            )
        )
        list.add(imageFile)

        // The Action value comes from VOLC_ENHANCE_PHOTO.aliasName and must match the action
        // property above.
        val params = AiRequestHelper.buildVolcParams(
            type,
            "Action" to AiFunAction.VOLC_ENHANCE_PHOTO.aliasName,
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
