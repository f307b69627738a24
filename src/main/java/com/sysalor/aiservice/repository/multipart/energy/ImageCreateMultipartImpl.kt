/*
 * Builds the multipart form parts for the multi-image generation request from an optional mask
 * path, a list of image paths and fixed text fields. Each local path is first offered to
 * BucketUploader. Returned URLs, and paths that already start with http, are collected as signed
 * fields, while failed uploads fall back to file parts. The signed-field list extraParams grows
 * through the mask and image steps and goes to RequestSigner only at the end. The result holds any
 * file parts, then decrypt, sign and an unsigned content part.
 */
package com.sysalor.aiservice.repository.multipart.energy

import app.billing.RequestSigner
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.BucketUploader
import multipart.MultipartBodyPartsProvider
import logging.AiLogger
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray

class ImageCreateMultipartImpl(
    private var maskPath: String,
    private var imagePaths: List<String>,
    private var content: String,
    private var materialId: String,
    private var jsonUrl: String,
    private var aiServiceConfig: AiServiceConfig,
    private var headers: Map<String, String>,
    private var options: AiServiceOptions,
) : MultipartBodyPartsProvider {

    /**
     * Exposed as a property; the same action supplies the upload function tag and the signer's
     * action below.
     */
    override val action: AiFunAction
        get() = AiFunAction.IMAGES_GENERATE

    override suspend fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        // VIP selects one id and any other configuration the other; it goes to the signer only as
        // its first argument and is not a signed field.
        val platFormId = if (aiServiceConfig.isVip) "99" else "50"

        val multipartBodyParts = mutableListOf<MultipartBody.Part>()

        // Pair<String, Any> lets string and non-string config values share one list, which is
        // later spread as varargs into RequestSigner.sign.
        val extraParams = mutableListOf<Pair<String, Any>>()
        extraParams.add("check" to aiServiceConfig.checkType)
        extraParams.add("enableViolationBan" to aiServiceConfig.enableViolationBan)
        extraParams.add("pointId" to aiServiceConfig.pointId)
        extraParams.add("consumeType" to aiServiceConfig.consumeType)
        // 统一添加模型ID material_id json_url
        extraParams.add("material_id" to materialId)
        extraParams.add("json_url" to jsonUrl)

        val action = AiFunAction.IMAGES_GENERATE

        // mask：优先尝试分桶上传，失败走原有表单上传
        if (maskPath.isNotEmpty()) {
            // A path starting with http is kept as the URL and is not uploaded again.
            var maskUrl = maskPath
            // 如果是本地文件路径（非 http），尝试分桶上传
            if (!maskPath.startsWith("http")) {
                val uploaded = BucketUploader.uploadFileWithDefaults(
                    functionTag = action.functionTag(),
                    filePath = maskPath,
                    params = headers,
                    options = options
                )
                if (uploaded.isNotEmpty()) {
                    maskUrl = uploaded
                } else {
                    // 失败则保持原有表单上传
                    maskUrl = ""
                    // On failure the local file is attached as a mask part named by its full path,
                    // and maskUrl has been cleared, so no mask field is signed.
                    val mimeType = AiLogger.getMimeType(maskPath)
                    val mask = File(maskPath).asRequestBody(mimeType.toMediaType())
                    multipartBodyParts.add(MultipartBody.Part.createFormData("mask", maskPath, mask))
                }
            }
            // 如果拿到的是可访问URL，则加入签名字段；否则会走上面的表单文件
            if (maskUrl.isNotEmpty()) {
                // Reached only with a usable URL, either an http path or a successful upload.
                extraParams.add("mask" to maskUrl)
            }
        }

        // images：优先尝试分桶上传
        if (imagePaths.isNotEmpty()) {
            val uploadedUrls = mutableListOf<String>()
            // Empty entries are skipped and failed uploads add nothing, so either case leaves
            // uploadedUrls shorter than imagePaths.
            imagePaths.forEach { path ->
                if (path.startsWith("http")) {
                    uploadedUrls.add(path)
                } else if (path.isNotEmpty()) {
                    val uploaded = BucketUploader.uploadFileWithDefaults(
                        functionTag = action.functionTag(),
                        filePath = path,
                        params = headers,
                        options = options
                    )
                    if (uploaded.isNotEmpty()) {
                        uploadedUrls.add(uploaded)
                    }
                }
            }

            // 如果全部上传成功，走JSON数组到images字段
            if (uploadedUrls.size == imagePaths.size) {
                // org.json escapes slashes, so a/b is written as a\/b; the replace restores plain
                // slashes in the string that is signed.
                val imagesJson = JSONArray(uploadedUrls).toString().replace("\\/", "/")
                // 不修改原始 imagePaths；仅用于本次签名字段
                extraParams.add("images" to imagesJson)
            } else {
                // 否则退回到原有逻辑：逐个文件作为多段表单文件上传
                imagePaths.forEach { path ->
                    if (!path.startsWith("http") && path.isNotEmpty()) {
                        // Only non-empty local paths become file parts here, each typed by
                        // AiLogger.getMimeType and named by its full path; entries starting with
                        // http are not sent in this case.
                        val mimeType = AiLogger.getMimeType(path)
                        val image = File(path).asRequestBody(mimeType.toMediaType())
                        multipartBodyParts.add(
                            MultipartBody.Part.createFormData("images", path, image)
                        )
                    }
                }
            }
        }

        // Signing comes after the mask and image steps so that any URLs they found are among the
        // signed fields.
        val pair = RequestSigner.sign(
            platFormId,
            action,
            *extraParams.toTypedArray(),
        )

        multipartBodyParts.add(
            MultipartBody.Part.createFormData("decrypt", pair.first)
        )
        multipartBodyParts.add(
            MultipartBody.Part.createFormData("sign", pair.second)
        )

        // content is added after signing and is never passed to the signer.
        multipartBodyParts.add(
            MultipartBody.Part.createFormData("content", content)
        )

        return multipartBodyParts
    }
}
