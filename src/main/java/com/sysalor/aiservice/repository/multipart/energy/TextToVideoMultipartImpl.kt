/*
 * Builds the form parts for a TEXT_TO_VIDEO request, and paramsJson and aiServiceConfig must be
 * set first. Every key of paramsJson is copied into the content JSON, after a computed
 * aspect_ratio. platFormId is read from that JSON and signed along with the config flags. decrypt,
 * sign and content are then returned, and the content is logged when debug is on.
 */
package com.sysalor.aiservice.repository.multipart.energy

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.bean.AiServiceConfig
import logging.AiLogger
import kotlin.math.abs
import multipart.MultipartBodyPartsSource
import okhttp3.MultipartBody
import org.json.JSONObject

class TextToVideoMultipartImpl : MultipartBodyPartsSource {
    lateinit var paramsJson: String
    lateinit var aiServiceConfig: AiServiceConfig

    override val action: AiFunAction get() = AiFunAction.TEXT_TO_VIDEO

    override suspend fun getMultipartBodyParts(): ArrayList<MultipartBody.Part> {
        val watermark = if (aiServiceConfig.isVip) "99" else "50"
        val list = ArrayList<MultipartBody.Part>()
        // platFormId stays empty when paramsJson is empty, so an empty string is then signed.
        var platFormId = ""

        // 参数透传，仅追加aspect_ratio字段
        val contentJson = JSONObject()
        if (paramsJson.isNotEmpty()) {
            val srcJson = JSONObject(paramsJson)
            val width = srcJson.optDouble("width", 0.0)
            val height = srcJson.optDouble("height", 0.0)
            // For 720x1280, 720*9 and 1280*16 differ, but 720*16 and 1280*9 are both 11520, giving
            // "9:16". The tolerance is under 1.0, so only near-exact ratios avoid the "1:1"
            // fallback.
            if (width != 0.0 && height != 0.0) {
                val aspectRatio = when {
                    abs(width * 9 - height * 16) < 1.0 -> "16:9"
                    abs(width * 16 - height * 9) < 1.0 -> "9:16"
                    else -> "1:1"
                }
                contentJson.put("aspect_ratio", aspectRatio)
            }
            // optString returns an empty string when the key is absent. The value also stays in
            // content, because every key is copied below.
            platFormId = srcJson.optString("platFormId")
            // Copying after the put means an aspect_ratio already in paramsJson overrides the
            // computed value.
            srcJson.keys().forEach { key ->
                contentJson.put(key, srcJson.get(key))
            }
        }

        val (decrypt, sign) = AiRequestHelper.buildSignedParams(
            watermark,
            AiFunAction.TEXT_TO_VIDEO,
            "platFormId" to platFormId,
            "check" to aiServiceConfig.checkType,
            "enableViolationBan" to aiServiceConfig.enableViolationBan,
            "pointId" to aiServiceConfig.pointId,
            "consumeType" to aiServiceConfig.consumeType
        )
        list.add(MultipartBody.Part.createFormData("decrypt", decrypt))
        list.add(MultipartBody.Part.createFormData("sign", sign))
        val content = contentJson.toString()
        list.add(MultipartBody.Part.createFormData("content", content))
        if (AIServiceLib.debug) {
            AiLogger.debug("AiService", "content=$contentJson")
        }
        return list
    }
}
