/*
 * Turns a bitmap and an AiServiceConfig into the multipart form parts for one AI image request,
 * choosing the action from the integer given at construction. Callers must set both lateinit
 * fields before calling getMultipartBodyParts, or the first read throws
 * UninitializedPropertyAccessException. That method compresses the bitmap once. One branch per
 * action type then builds a timestamped file name, attaches the image bytes, and asks
 * RequestSigner for a pair whose two halves become the "decrypt" and "sign" fields. The action
 * getter and that branch both key off actionType, so the two mappings must stay aligned.
 */
package app.ai.request

import android.graphics.Bitmap
import multipart.MultipartBodyPartsProvider
import app.billing.RequestSigner
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.bean.AiServiceConfig
import java.io.ByteArrayOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * actionType is fixed for the instance; 0 to 4 pick a specific action, and any other value,
 * negatives included, falls to the text branch.
 */
class AiRequestBuilder(val actionType: Int) : MultipartBodyPartsProvider {
    /**
     * Both fields must be assigned before getMultipartBodyParts runs; the bitmap is read only
     * there, and config supplies the format, the VIP flag and the signed fields.
     */
    lateinit var bitmap: Bitmap
    lateinit var config: AiServiceConfig

    /**
     * Must match the branches in getMultipartBodyParts: for example actionType 3 reports
     * VOLC_IMAGE_FLOW and takes the image_flow branch, while 7 reports VOLC_TEXT_ORC and takes the
     * else branch.
     */
    override val action: AiFunAction
        get() = when (actionType) {
                    0 -> AiFunAction.VOLC_CONVERT_PHOTO
                    1 -> AiFunAction.VOLC_ENHANCE_PHOTO
                    2 -> AiFunAction.VOLC_GENERAL_SEGMENT
                    3 -> AiFunAction.VOLC_IMAGE_FLOW
                    4 -> AiFunAction.VOLC_OVER_RESOLUTION
                    else -> AiFunAction.VOLC_TEXT_ORC
        }

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val parts = ArrayList<MultipartBody.Part>()
        val stream = ByteArrayOutputStream()
        // Reading config once into a local means every branch uses the same object, even if the
        // field is reassigned while the suspend function runs.
        val currentConfig = config
        // The VIP flag selects the user type string passed as the first signing argument: "99" for
        // VIP, otherwise "50".
        val userType = if (currentConfig.isVip) "99" else "50"

        // Compression runs before the branch so every branch can read the full byte array; quality
        // 100 is passed, and the format comes from config, whose enum name also becomes the file
        // extension.
        bitmap.compress(currentConfig.bitmapCompress, 100, stream)

        when (actionType) {
            0 -> { // VOLC CONVERT PHOTO
                // The name is epoch milliseconds, an action suffix and the format name, so millis
                // 123 with JPEG gives "123_convert.JPEG"; the same string is sent both as the
                // imageFileName field and as the upload's filename.
                val fileName = "${System.currentTimeMillis()}_convert.${currentConfig.bitmapCompress.name}"
                parts.add(MultipartBody.Part.createFormData("imageFileName", fileName))
                parts.add(MultipartBody.Part.createFormData(
                    name = "imageFile",
                    filename = fileName,
                    body = RequestBody.create("app/octet-stream".toMediaTypeOrNull(), stream.toByteArray())
                ))
                // Sign for Convert
                val signData = RequestSigner.sign(userType, AiFunAction.VOLC_CONVERT_PHOTO,
                    "Action" to AiFunAction.VOLC_CONVERT_PHOTO.aliasName,
                    "check" to currentConfig.checkType,
                    "enableViolationBan" to currentConfig.enableViolationBan,
                    "pointId" to currentConfig.pointId,
                    "consumeType" to currentConfig.consumeType
                )
                // RequestSigner.sign returns a pair: its first value is sent as "decrypt" and its
                // second as "sign", after the two image parts, so the form order is imageFileName,
                // imageFile, decrypt, sign.
                parts.add(MultipartBody.Part.createFormData("decrypt", signData.first))
                parts.add(MultipartBody.Part.createFormData("sign", signData.second))
            }
            // Same steps as the convert branch; only the file-name suffix and the action passed to
            // the signer change, and the same holds for branches 2 to 4.
            1 -> { // VOLC ENHANCE PHOTO
                val fileName = "${System.currentTimeMillis()}_enhance.${currentConfig.bitmapCompress.name}"
                parts.add(MultipartBody.Part.createFormData("imageFileName", fileName))
                parts.add(MultipartBody.Part.createFormData(
                    name = "imageFile",
                    filename = fileName,
                    body = RequestBody.create("app/octet-stream".toMediaTypeOrNull(), stream.toByteArray())
                ))
                // Sign for Enhance
                val signData = RequestSigner.sign(userType, AiFunAction.VOLC_ENHANCE_PHOTO,
                    "Action" to AiFunAction.VOLC_ENHANCE_PHOTO.aliasName,
                    "check" to currentConfig.checkType,
                    "enableViolationBan" to currentConfig.enableViolationBan,
                    "pointId" to currentConfig.pointId,
                    "consumeType" to currentConfig.consumeType
                )
                parts.add(MultipartBody.Part.createFormData("decrypt", signData.first))
                parts.add(MultipartBody.Part.createFormData("sign", signData.second))
            }
            2 -> { // VOLC GENERAL SEGMENT
                val fileName = "${System.currentTimeMillis()}_general_segment.${currentConfig.bitmapCompress.name}"
                parts.add(MultipartBody.Part.createFormData("imageFileName", fileName))
                parts.add(MultipartBody.Part.createFormData(
                    name = "imageFile",
                    filename = fileName,
                    body = RequestBody.create("app/octet-stream".toMediaTypeOrNull(), stream.toByteArray())
                ))
                // Sign for General Segment
                val signData = RequestSigner.sign(userType, AiFunAction.VOLC_GENERAL_SEGMENT,
                    "Action" to AiFunAction.VOLC_GENERAL_SEGMENT.aliasName,
                    "check" to currentConfig.checkType,
                    "enableViolationBan" to currentConfig.enableViolationBan,
                    "pointId" to currentConfig.pointId,
                    "consumeType" to currentConfig.consumeType
                )
                parts.add(MultipartBody.Part.createFormData("decrypt", signData.first))
                parts.add(MultipartBody.Part.createFormData("sign", signData.second))
            }
            3 -> { // VOLC IMAGE FLOW
                val fileName = "${System.currentTimeMillis()}_image_flow.${currentConfig.bitmapCompress.name}"
                parts.add(MultipartBody.Part.createFormData("imageFileName", fileName))
                parts.add(MultipartBody.Part.createFormData(
                    name = "imageFile",
                    filename = fileName,
                    body = RequestBody.create("app/octet-stream".toMediaTypeOrNull(), stream.toByteArray())
                ))
                // Sign for Image Flow
                val signData = RequestSigner.sign(userType, AiFunAction.VOLC_IMAGE_FLOW,
                    "Action" to AiFunAction.VOLC_IMAGE_FLOW.aliasName,
                    "check" to currentConfig.checkType,
                    "enableViolationBan" to currentConfig.enableViolationBan,
                    "pointId" to currentConfig.pointId,
                    "consumeType" to currentConfig.consumeType
                )
                parts.add(MultipartBody.Part.createFormData("decrypt", signData.first))
                parts.add(MultipartBody.Part.createFormData("sign", signData.second))
            }
            4 -> { // VOLC OVER RESOLUTION
                val fileName = "${System.currentTimeMillis()}_over_resolution.${currentConfig.bitmapCompress.name}"
                parts.add(MultipartBody.Part.createFormData("imageFileName", fileName))
                parts.add(MultipartBody.Part.createFormData(
                    name = "imageFile",
                    filename = fileName,
                    body = RequestBody.create("app/octet-stream".toMediaTypeOrNull(), stream.toByteArray())
                ))
                // Sign for Over Resolution
                val signData = RequestSigner.sign(userType, AiFunAction.VOLC_OVER_RESOLUTION,
                    "Action" to AiFunAction.VOLC_OVER_RESOLUTION.aliasName,
                    "check" to currentConfig.checkType,
                    "enableViolationBan" to currentConfig.enableViolationBan,
                    "pointId" to currentConfig.pointId,
                    "consumeType" to currentConfig.consumeType
                )
                parts.add(MultipartBody.Part.createFormData("decrypt", signData.first))
                parts.add(MultipartBody.Part.createFormData("sign", signData.second))
            }
            else -> { // VOLC TEXT ORC (Default)
                // The default branch differs from the others: the image goes in a part named
                // "head_img" instead of "imageFile", and signing passes "type" = "auto" and
                // "approximate_pixel" = "0" in place of the "Action" alias pair.
                val fileName = "${System.currentTimeMillis()}_text_orc.${currentConfig.bitmapCompress.name}"
                parts.add(MultipartBody.Part.createFormData("imageFileName", fileName))
                parts.add(MultipartBody.Part.createFormData(
                    name = "head_img",
                    filename = fileName,
                    body = RequestBody.create("app/octet-stream".toMediaTypeOrNull(), stream.toByteArray())
                ))
                // Sign for Text ORC
                val signData = RequestSigner.sign(userType,
                    AiFunAction.VOLC_TEXT_ORC,
                    "type" to "auto",
                    "approximate_pixel" to "0",
                    "check" to currentConfig.checkType,
                    "enableViolationBan" to currentConfig.enableViolationBan,
                    "pointId" to currentConfig.pointId,
                    "consumeType" to currentConfig.consumeType
                )
                parts.add(MultipartBody.Part.createFormData("decrypt", signData.first))
                parts.add(MultipartBody.Part.createFormData("sign", signData.second))
            }
        }
        // Every branch adds exactly four parts, so the list always holds four, in the order they
        // were added.
        return parts
    }
}
