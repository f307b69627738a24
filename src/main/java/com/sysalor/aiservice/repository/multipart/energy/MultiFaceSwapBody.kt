/*
 * Builds the multipart form for a multi-image face-swap request. getMultipartBodyParts uploads one
 * image from userToken and each entry of imagePaths to Bucket, and gathers the returned references
 * into a JSON array. It then signs those references together with config flags through
 * AiRequestHelper and obtains the sign value from m_2.h. It appends that value as a "sign" part
 * and clears the app's temp directory before returning the list.
 */
package com.sysalor.aiservice.repository.multipart.energy

import app.common.AbstractEncoder
import com.appsflyer.internal.m_2
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import java.io.File
import multipart.MultipartBodyPartsSource
import okhttp3.MultipartBody
import org.json.JSONArray
import util.BitmapLoader

class MultiFaceSwapBody(
    @JvmField var userToken: String,
    @JvmField var imagePaths: List<String>,
    @JvmField var config: AiServiceConfig,
    @JvmField var uploadParams: Map<String, String>,
    @JvmField var options: AiServiceOptions
) : MultipartBodyPartsSource {

    override fun getAction(): AiFunAction {
        return AiFunAction.IMAGES_SWAP_FACE
    }

    override suspend fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        val multipartBodyParts = mutableListOf<MultipartBody.Part>()

        // VIP configs send fun code "99" and all others send "50"; the chosen code goes into the
        // signed parameters.
        val funCode = if (config.isVip)
            "99"
        else
            "50"

        val functionTag = getAction().functionTag()

        //添加原始图片参数
        val imageFile = Bucket.uploadFile(16, options, functionTag, userToken, uploadParams)
        // Only non-empty upload results are kept, so a path whose upload returns an empty string
        // is dropped silently; for example, three paths with one failed upload yield a two-element
        // array.
        val modelFile = JSONArray()
        for (path in imagePaths) {
            //添加模板图片参数
            val file = Bucket.uploadFile(16, options, functionTag, path, uploadParams)
            if (file.isNotEmpty()) {
                modelFile.put(file)
            }
        }

        // Throws when the main upload failed or every path upload failed, so no sign is built
        // without both references.
        if (imageFile.isEmpty() || modelFile.length() <= 0) {
            //存储桶上传异常
            throw Exception("存储桶上传异常")
        }

        //获取签名标识
        val signParams =
            AiRequestHelper.buildSignedParams(
                funCode,
                getAction(),
                "imagefile" to imageFile,
                "modelfile" to modelFile.toString().replace("\\/", "/"),
                "check" to config.checkType,
                "enableViolationBan" to config.enableViolationBan,
                "pointId" to config.pointId,
                "consumeType" to config.consumeType
            )
        // The modelfile value above is the array text with JSON's escaped "\/" turned back into
        // "/". m_2.h receives the parts list along with signParams.first and signParams, and its
        // result is cast to String, so a non-string result throws ClassCastException.
        val sign = m_2.h(MultipartBody.Part, "decrypt", signParams.first, multipartBodyParts, signParams) as String

        multipartBodyParts.add(MultipartBody.Part.createFormData("sign", sign))

        // The temp directory under filesDir is deleted only after signing succeeds, because the
        // earlier throw skips this step.
        BitmapLoader.deleteDir(AbstractEncoder.getAppContext().filesDir.absolutePath + File.separator + "temp")

        return multipartBodyParts
    }
}
