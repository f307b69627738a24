/*
 * Builds the form parts for a TEXT_TO_VIDEO_EXTEND request, and the four lateinit fields must be
 * set first. paramsJson is copied into a new content JSON, with aspect_ratio derived from width
 * and height and video_id forced to the videoId field. Only platFormId and the config flags are
 * signed. The content JSON goes out as its own plain part and is logged when debug is on.
 */
package com.sysalor.aiservice.repository.multipart.energy

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.bean.AiServiceConfig
import logging.AiLogger
import kotlin.math.abs
import multipart.MultipartBodyPartsProvider
import okhttp3.MultipartBody
import org.json.JSONObject

class TextToVideoExtendMultipartImpl : MultipartBodyPartsProvider {
    lateinit var platFormId: String
    lateinit var videoId: String
    lateinit var paramsJson: String
    lateinit var aiServiceConfig: AiServiceConfig

    override val action: AiFunAction get() = AiFunAction.TEXT_TO_VIDEO_EXTEND

    override suspend fun getMultipartBodyParts(): ArrayList<MultipartBody.Part> {
        val watermark = if (aiServiceConfig.isVip) "99" else "50"
        val list = ArrayList<MultipartBody.Part>()

        // 参数透传，仅追加aspect_ratio字段
        val contentJson = JSONObject()
        // An empty paramsJson yields content holding only video_id. Malformed JSON makes the
        // JSONObject constructor throw.
        if (paramsJson.isNotEmpty()) {
            val srcJson = JSONObject(paramsJson)
            // optDouble gives 0.0 for a missing or non-numeric value, and a zero in either
            // dimension skips aspect_ratio.
            val width = srcJson.optDouble("width", 0.0)
            val height = srcJson.optDouble("height", 0.0)
            if (width != 0.0 && height != 0.0) {
                // For 1920x1080, 1920*9 and 1080*16 are both 17280, giving "16:9". For 1080x1920,
                // the second test matches and gives "9:16". Any other ratio, for example 1000x800,
                // gives "1:1".
                val aspectRatio = when {
                    abs(width * 9 - height * 16) < 1.0 -> "16:9"
                    abs(width * 16 - height * 9) < 1.0 -> "9:16"
                    else -> "1:1"
                }
                contentJson.put("aspect_ratio", aspectRatio)
            }
            // The copy runs after aspect_ratio is set, so an aspect_ratio already in paramsJson
            // replaces the computed one.
            srcJson.keys().forEach { key ->
                contentJson.put(key, srcJson.get(key))
            }
        }
        // Put last so it overrides any video_id in paramsJson.
        contentJson.put("video_id", videoId)

        val (decrypt, sign) = AiRequestHelper.buildSignedParams(
            watermark,
            AiFunAction.TEXT_TO_VIDEO_EXTEND,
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
