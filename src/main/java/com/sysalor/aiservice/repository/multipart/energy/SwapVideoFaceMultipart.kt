/*
 * Builds the multipart form for a multi-face video swap. Each user face image is uploaded to the
 * bucket, and the returned URLs and the material face ids are serialized as JSON arrays into the
 * list of signed fields. The signer's decrypt and sign values then become form parts. When the URL
 * count differs from the path count, the face images are instead re-encoded as JPEG and attached
 * as file parts. Every input comes from the constructor, so an instance can be used as soon as it
 * is built.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import android.util.Log
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.BucketUploader
import common.Logger
import logging.AiLogger
import java.io.ByteArrayOutputStream
import kotlin.coroutines.cancellation.CancellationException
import multipart.MultipartBodyPartsProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import app.billing.RequestSigner

class SwapVideoFaceMultipart(
    val materialId: String,
    val materialFaceIds: ArrayList<String>,
    val userFacePaths: ArrayList<String>,
    val platFormId: String,
    val materialType: String,
    val requestType: Int,
    val aiServiceConfig: AiServiceConfig,
    val params: Map<String, Any>?,
    val options: AiServiceOptions?,
) : MultipartBodyPartsProvider {
    override val action: AiFunAction get() = AiFunAction.VIDEO_SWAP_FACE

    /**
     * Any exception other than cancellation while building is logged and yields an empty part list, so callers must
     * treat an empty result as failure.
     */
    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> = runCatching {
        // The source id for the signer is chosen by the VIP flag alone.
        val stSourceId = if (aiServiceConfig.isVip) "99" else "50"
        val list = mutableListOf<MultipartBody.Part>()

        // The function tag passed to every upload comes from the same action this provider
        // reports.
        val tag = AiFunAction.VIDEO_SWAP_FACE.functionTag()
        val signParams = mutableListOf<Pair<String, Any?>>(
            "requestType" to requestType.toString(),
            "modelfile" to materialId,
            "platFormId" to platFormId,
            "materialType" to materialType,
            "check" to aiServiceConfig.checkType,
            "enableViolationBan" to aiServiceConfig.enableViolationBan,
            "pointId" to aiServiceConfig.pointId,
            "consumeType" to aiServiceConfig.consumeType,
        )
        // Uploads run one after another in path order, so URL i belongs to userFacePaths[i].
        val fileUrls = userFacePaths.map { path ->
            val suffix = AiLogger.objectKey(path)
            val result = BucketUploader.uploadFile(tag, path, suffix, params = params, options = options)
            result
        }
        if (fileUrls.size == userFacePaths.size) {
            // JSONArray escapes slashes, so a/b.jpg would be written as a\/b.jpg; the replace
            // turns it back into a/b.jpg before signing.
            val arr = JSONArray(fileUrls).toString().replace("\\/", "/")
            signParams.add("imagefile" to arr)
        } else {
            userFacePaths.forEachIndexed { index, path ->
                val outputStream = ByteArrayOutputStream()
                AiLogger.decodeBitmap(Logger.appContext(), path).compress(
                    Bitmap.CompressFormat.JPEG,
                    100,
                    outputStream
                )
                // The index keeps file names distinct when several images are encoded within the
                // same millisecond.
                val fileName = "${System.currentTimeMillis()}_ai_img_$index.jpg"
                list.add(MultipartBody.Part.createFormData("imageFileName", fileName))
                outputStream.toByteArray()
                    .toRequestBody("app/octet-stream".toMediaTypeOrNull())
                    .let {
                        MultipartBody.Part.createFormData("imagefile", fileName, it)
                    }
                    .let(list::add)
            }
        }
        // Material face ids are signed as a JSON array under imagefile2, with the same slash
        // unescaping, after the user images have been handled.
        JSONArray(materialFaceIds).toString().replace("\\/", "/").let {
            signParams.add("imagefile2" to it)
        }
        // The collected pairs are spread into the signer's vararg. Signing happens only after
        // every image step has finished, so a failure above skips it and the whole call falls
        // through to getOrElse.
        RequestSigner.sign(stSourceId, AiFunAction.VIDEO_SWAP_FACE, *signParams.toTypedArray()).let { signResult ->
            list.add(MultipartBody.Part.createFormData("decrypt", signResult.first))
            list.add(MultipartBody.Part.createFormData("sign", signResult.second))
        }
        list
    }.getOrElse {
        // Cancellation is rethrown so that a cancelled coroutine stops rather than turning into an
        // empty result.
        if (it is CancellationException) throw it
        Log.w("SwapVideoFaceMultipart", "Failed to build multipart parts", it)
        mutableListOf()
    }
}
