/*
 * Builds the multipart parts for an enhance request from a content Uri. The image is decoded to a
 * Bitmap and re-encoded as JPEG at quality 100 into memory. The string that
 * BitmapLoader.encodeToString produces from those bytes is what gets passed to Bucket.uploadFile.
 * An empty upload result sends the JPEG bytes inline under "imageFileName"/"imageFile" and signs
 * without an image field. A returned URL is signed as "imageFile" and the filesDir "temp"
 * directory is deleted. In both cases the sign part is built last, from the list as it stands.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.common.AbstractEncoder
import com.appsflyer.internal.m_2
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import java.io.ByteArrayOutputStream
import java.io.File
import multipart.MultipartBodyPartsSource
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import util.BitmapLoader

class EnhanceUriMultipartBody : MultipartBodyPartsSource {

    lateinit var options: AiServiceOptions
    lateinit var config: AiServiceConfig
    lateinit var handleType: String
    lateinit var imageUri: Uri
    lateinit var params: Map<String, Any?>

    /**
     * Every lateinit field must be set before this is called. The content resolver comes from
     * AbstractEncoder.appContext.
     */
    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val list = arrayListOf<MultipartBody.Part>()
        val consumeType = if (config.isVip) "99" else "50"
        // openInputStream may return null. decodeStream then yields a null bitmap, which the safe
        // calls below allow for.
        val inputStream1 = AbstractEncoder.appContext.contentResolver.openInputStream(imageUri)
        val bitmap = BitmapFactory.decodeStream(inputStream1)
        inputStream1?.close()
        val byteArrayOutputStream = ByteArrayOutputStream()
        // If the Uri cannot be decoded, bitmap is null, compress is skipped, and the buffer stays
        // empty. Both the upload string and any inline part are then built from zero bytes.
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        val functionName = action.functionTag()
        val encodeToString = BitmapLoader.encodeToString(byteArrayOutputStream.toByteArray())
        // Unlike the path variant, the upload receives the encoded string of the JPEG bytes rather
        // than a file location.
        val imageUrl = Bucket.uploadFile(16, options, functionName, encodeToString, params)
        // The inline parts are added before the sign part, because the sign computation receives
        // the current list.
        if (imageUrl.isEmpty()) {
            val filename = "${System.currentTimeMillis()}_cutout.jpg"
            list.add(MultipartBody.Part.createFormData("imageFileName", filename))
            list.add(
                MultipartBody.Part.createFormData(
                    "imageFile",
                    filename,
                    RequestBody.create(
                        "app/octet-stream".toMediaTypeOrNull(),
                        byteArrayOutputStream.toByteArray()
                    )
                )
            )
            val pair5 = AiRequestHelper.buildSignedParams(
                consumeType,
                action,
                "handle_type" to handleType,
                "check" to config.checkType,
                "enableViolationBan" to config.enableViolationBan,
                "pointId" to config.pointId,
                "consumeType" to config.consumeType,
            )
            list.add(
                MultipartBody.Part.createFormData(
                    "sign",
                    m_2.h(MultipartBody.Part.Companion, "decrypt", pair5.first, list, pair5) as String
                )
            )
        } else {
            // The hosted URL is signed under "imageFile", the same name the fallback uses for the
            // inline file part.
            val pair4 = AiRequestHelper.buildSignedParams(
                consumeType,
                action,
                "handle_type" to handleType,
                "imageFile" to imageUrl,
                "check" to config.checkType,
                "enableViolationBan" to config.enableViolationBan,
                "pointId" to config.pointId,
                "consumeType" to config.consumeType,
            )
            list.add(
                MultipartBody.Part.createFormData(
                    "sign",
                    m_2.h(MultipartBody.Part.Companion, "decrypt", pair4.first, list, pair4) as String
                )
            )
            // The temp directory is cleared only after a successful upload. The fallback branch
            // leaves it in place.
            BitmapLoader.deleteFile(AbstractEncoder.appContext.filesDir.absolutePath + File.separator + "temp")
        }
        return list
    }

    override val action: AiFunAction
        get() = AiFunAction.ENERGY_ENHANCE
}
