/*
 * Builds the multipart form parts for an image-generation request. Config flags plus the material
 * and JSON identifiers go into a parameter list. The mask and each image are uploaded through
 * Bucket unless they are already http URLs, and the returned URLs join that list; local files that
 * could not all be uploaded are attached as raw file parts instead. The list is passed with a cost
 * to AiRequestHelper.buildSignedParams, a "sign" part is added from the result, and the plain
 * content text comes last.
 */
package com.sysalor.aiservice.repository.multipart.energy

import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import common.BitmapLoader
import java.io.File
import multipart.MultipartBodyPartsSource
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray

class ImageCreateMultipartParts: MultipartBodyPartsSource {

    lateinit var materialId: String
    lateinit var jsonUrl: String
    /**
     * Entries starting with "http" are sent as they are, empty entries are skipped, and any other
     * entry is treated as a local file path.
     */
    lateinit var imagePaths: MutableList<String>
    lateinit var content: String
    /**
     * An empty string means the request carries no mask.
     */
    lateinit var maskPath: String

    lateinit var config: AiServiceConfig
    lateinit var options: AiServiceOptions
    lateinit var headers: Map<String, String>

    override fun getAction(): AiFunAction = AiFunAction.IMAGES_GENERATE

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        // VIP users get cost "99" and everyone else "50". The cost is only handed to
        // buildSignedParams and is never sent as its own part.
        val cost = if (config.isVip) "99" else "50"
        val parts = mutableListOf<MultipartBody.Part>()

        // 统一处理所有字段
        val params = mutableListOf<Pair<String, Any?>>(
            "check" to config.checkType,
            "enableViolationBan" to config.enableViolationBan,
            "pointId" to config.pointId,
            "consumeType" to config.consumeType,
            "material_id" to materialId,
            "json_url" to jsonUrl
        )
        val functionTag = AiFunAction.IMAGES_GENERATE.functionTag()

        // 处理 Mask 文件
        if (maskPath.isNotEmpty()) {
            // An empty result from uploadFile means the upload failed. The mask is then attached
            // as a file part instead of being sent as a URL, so exactly one of the next two
            // branches runs.
            val maskUrl = if (maskPath.startsWith("http")) maskPath else Bucket.uploadFile(16, options, functionTag, maskPath, headers)
            if (maskUrl.isEmpty()) { // 本地文件上传
                val mimeType = BitmapLoader.getMimeType(maskPath)
                val requestBody = File(maskPath).asRequestBody(mimeType.toMediaType())
                parts.add(MultipartBody.Part.createFormData("mask", maskPath, requestBody))
            }
            if (maskUrl.isNotEmpty()) {
                params.add("mask" to maskUrl)
            }
        }

        // 处理 Images 文件
        if (imagePaths.isNotEmpty()) {
            val uploadedImages = mutableListOf<String>()
            imagePaths.forEach { imageUrl ->
                if (imageUrl.startsWith("http")) {
                    uploadedImages.add(imageUrl)
                } else if (imageUrl.isNotEmpty()) {
                    val url = Bucket.uploadFile(16, options, functionTag, imageUrl, headers)
                    if (url.isNotEmpty()) {
                        uploadedImages.add(url)
                    }
                }
            }
            // URLs are used only if every path produced one. For example, if 3 paths give 2 URLs,
            // the collected URLs are dropped and every local path is attached as a file, including
            // ones that did upload. Any empty entry also makes the sizes differ and forces this
            // fallback.
            if (uploadedImages.size == imagePaths.size) {
                val imageUrls = JSONArray(uploadedImages).toString().replace("\\/","/")
                params.add("images" to imageUrls)
            } else { // 本地文件上传
                imagePaths.forEach { imageUrl ->
                    if (!imageUrl.startsWith("http") && imageUrl.isNotEmpty()) {
                        val mimeType = BitmapLoader.getMimeType(imageUrl)
                        val requestBody = File(imageUrl).asRequestBody(mimeType.toMediaType())
                        parts.add(MultipartBody.Part.createFormData("images", imageUrl, requestBody))
                    }
                }
            }
        }

        // 2. 使用 AiFunAction 对核心参数进行签名
        val encryptedParams = AiRequestHelper.buildSignedParams(
            cost,
            AiFunAction.IMAGES_GENERATE,
            *params.toTypedArray()
        )

        // 3. 将所有签名后的数据部分整合到 multipart 列表中
        val companion = MultipartBody.Part
        // The order is fixed: file parts come first, then "sign", then "content".
        parts.add(
            companion.createFormData(
                "sign",
                com.appsflyer.internal.m_2.h(companion, "decrypt", encryptedParams.first, parts, encryptedParams) as String
            )
        )

        parts.add(MultipartBody.Part.createFormData("content", content))

        return parts
    }
}
