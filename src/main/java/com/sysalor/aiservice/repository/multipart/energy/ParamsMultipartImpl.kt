/*
 * Builds signed multipart form parts for three request kinds chosen by the constructor's type: 0
 * cancels a task, 1 is text to image, and any other value is text to video. The action property
 * and the branch in getMultipartBodyParts use the same mapping. Each branch reads payload
 * differently: as a file id, as a style string that is also sent as content, or as a JSON object
 * enriched with an aspect ratio. Every branch passes its parameters to RequestSigner.sign and adds
 * the returned pair as decrypt and sign parts.
 */
package com.sysalor.aiservice.repository.multipart.energy

import com.sysalor.aiservice.AIServiceLib
import app.billing.RequestSigner
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.bean.AiServiceConfig
import multipart.MultipartBodyPartsProvider
import logging.AiLogger
import okhttp3.MultipartBody
import org.json.JSONObject

class ParamsMultipartImpl(val type: Int) : MultipartBodyPartsProvider {
    /**
     * Both fields must be set before getMultipartBodyParts, since every branch reads config.isVip
     * and payload.
     */
    lateinit var config: AiServiceConfig
    lateinit var payload: String

    override val action: AiFunAction
        get() = when (type) {
            0 -> AiFunAction.CANCEL_TASK
            1 -> AiFunAction.TEXT_TO_IMAGE
            else -> AiFunAction.TEXT_TO_VIDEO
        }

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val appId = if (config.isVip) "99" else "50"
        val parts = mutableListOf<MultipartBody.Part>()

        when (type) {
            0 -> {
                // CANCEL_TASK
                val signResult = RequestSigner.sign(
                    appId = appId,
                    action = AiFunAction.CANCEL_TASK,
                    params = *arrayOf("fileId" to payload),
                )
                // The cancel request has no content part; only the signed fileId is sent.
                parts.add(MultipartBody.Part.createFormData("decrypt", signResult.first))
                parts.add(MultipartBody.Part.createFormData("sign", signResult.second))
            }
            1 -> {
                // TEXT_TO_IMAGE
                val signResult = RequestSigner.sign(
                    appId = appId,
                    action = AiFunAction.TEXT_TO_IMAGE,
                    params = *arrayOf(
                        "style" to payload,
                        "check" to config.checkType,
                        "enableViolationBan" to config.enableViolationBan,
                        "pointId" to config.pointId,
                        "consumeType" to config.consumeType,
                    ),
                )
                parts.add(MultipartBody.Part.createFormData("decrypt", signResult.first))
                parts.add(MultipartBody.Part.createFormData("sign", signResult.second))
                // payload is both signed as style and sent verbatim as content.
                parts.add(MultipartBody.Part.createFormData("content", payload))
            }
            else -> {
                // TEXT_TO_VIDEO
                var platFormId = ""
                val json = if (payload.isNotEmpty()) {
                    // A non-empty payload that is not valid JSON makes this constructor throw, and
                    // nothing here catches it.
                    val start = JSONObject(payload)
                    val width = start.optDouble("width", 0.0)
                    val height = start.optDouble("height", 0.0)

                    val obj = JSONObject()
                    // The ratio is set only when both dimensions are non-zero, and a difference
                    // under 1 absorbs floating-point error. For example, 1920x1080 gives 17280 on
                    // both sides of the first test, so 16:9; 1080x1920 matches the second test, so
                    // 9:16; 1000x800 matches neither and falls back to 1:1.
                    if (width != 0.0 && height != 0.0) {
                        val aspectRatio = when {
                            kotlin.math.abs(width * 9 - height * 16) < 1 -> "16:9"
                            kotlin.math.abs(width * 16 - height * 9) < 1 -> "9:16"
                            else -> "1:1"
                        }
                        obj.put("aspect_ratio", aspectRatio)
                    }
                    platFormId = start.optString("platFormId")
                    // Copying after aspect_ratio is written means a key of that name in payload
                    // overwrites the computed one; width, height and all other keys are kept.
                    start.keys().forEach { key ->
                        obj.put(key, start.get(key))
                    }
                    obj
                } else {
                    JSONObject()
                }

                val signResult = RequestSigner.sign(
                    appId = appId,
                    action = AiFunAction.TEXT_TO_VIDEO,
                    params = *arrayOf(
                        "platFormId" to platFormId,
                        "check" to config.checkType,
                        "enableViolationBan" to config.enableViolationBan,
                        "pointId" to config.pointId,
                        "consumeType" to config.consumeType,
                    ),
                )
                parts.add(MultipartBody.Part.createFormData("decrypt", signResult.first))
                parts.add(MultipartBody.Part.createFormData("sign", signResult.second))

                val content = json.toString()
                parts.add(MultipartBody.Part.createFormData("content", content))
                if (AIServiceLib.debug) {
                    // The full JSON is logged only when AIServiceLib.debug is set.
                    AiLogger.debug("AiService", "content=$json")
                }
            }
        }

        return parts
    }
}
