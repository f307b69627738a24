/*
 * Builds the multipart body for a photo-convert call. The bitmap is compressed in memory and sent
 * as a file part, followed by signed parameters. Set bitmap and config before calling buildParts,
 * or the lateinit access throws. Parts are added in a fixed order: file name, image bytes, then
 * the decrypt and sign values.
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

class ConvertPhotoRequest : MultipartBodyPartsSource {
    override val action: AiFunAction
        get() = AiFunAction.VOLC_CONVERT_PHOTO

    lateinit var bitmap: Bitmap
    lateinit var config: AiServiceConfig
    override suspend fun getMultipartBodyParts(): ArrayList<MultipartBody.Part> {
        val list = ArrayList<MultipartBody.Part>()
        val bos = ByteArrayOutputStream()
        // The signing key depends only on config.isVip.
        val type = if (config.isVip) {
            "99"
        } else {
            "50"
        }
        // Lossless formats such as PNG ignore the quality of 100.
        bitmap.compress(config.bitmapCompress, 100, bos)
        // The extension is the enum name as written, so PNG gives "<epoch millis>_convert.PNG".
        // The same name is used for the name field and the file part.
        val name = "${System.currentTimeMillis()}_convert.${config.bitmapCompress.name}"
        list.add(MultipartBody.Part.createFormData("imageFileName", name))
        val imageFile = MultipartBody.Part.createFormData(
            "imageFile", name,
            RequestBody.create(
                "app/octet-stream".toMediaTypeOrNull(),
                bos.toByteArray()
            )
        )
        list.add(imageFile)

        // Returns a pair. first is sent as decrypt and second as sign, in that order.
        val params = AiRequestHelper.buildVolcParams(
            type,
            "Action" to AiFunAction.VOLC_CONVERT_PHOTO.aliasName,
            "check" to config.checkType,
            "enableViolationBan" to config.enableViolationBan,
            "pointId" to config.pointId,
            "consumeType" to config.consumeType
        )

        list.add(
            MultipartBody.Part.createFormData(
                "decrypt",
                params.first
            )
        )
        list.add(
            MultipartBody.Part.createFormData(
                "sign",
                params.second
            )
        )
        return list
    }
}
