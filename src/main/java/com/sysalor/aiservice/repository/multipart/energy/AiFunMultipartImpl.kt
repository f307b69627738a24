/*
 * Builds signed multipart form bodies for three AI requests (text-to-music, video extension and
 * translation), chosen by an integer action code. The four-argument constructor fills the string
 * fields and config and fixes the code at 0. The one-argument constructor sets only the code, so
 * the lateinit fields must be assigned before getMultipartBodyParts runs. getAction maps the same
 * code to the action enum. getMultipartBodyParts signs a code-specific parameter set through
 * RequestSigner, always adds "decrypt" and "sign" parts, and adds more parts under some codes. The
 * same string fields carry different meanings under each code.
 */
package com.sysalor.aiservice.repository.multipart.energy

import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.bean.AiServiceConfig
import multipart.MultipartBodyPartsProvider
import okhttp3.MultipartBody
import org.json.JSONObject
import settings.DebugConfig
import app.billing.RequestSigner
import utils.printLog
import kotlin.math.abs

internal class AiFunMultipartImpl : MultipartBodyPartsProvider {

    /**
     * Code 0 selects music, 1 selects video extension, and any other value selects translation;
     * getAction and getMultipartBodyParts must agree on this mapping.
     */
    val actionType: Int

    //文字生成歌曲
    lateinit var requestType: String
    /**
     * Under code 1 this is sent as video_id, and under codes other than 0 and 1 it is the
     * translation source.
     */
    lateinit var songStyle: String
    /**
     * Under code 1 this is signed as platFormId, and under codes other than 0 and 1 it is the
     * translation target.
     */
    lateinit var songDescription: String
    lateinit var aiServiceConfig: AiServiceConfig

    /**
     * Reading any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    constructor(actionType: Int) {
        this.actionType = actionType
    }

    constructor(
        requestType: String,
        songStyle: String,
        songDescription: String,
        aiServiceConfig: AiServiceConfig,

        ) {
        this.actionType = 0
        this.requestType = requestType
        this.songStyle = songStyle
        this.songDescription = songDescription
        this.aiServiceConfig = aiServiceConfig
    }

    override fun getAction(): AiFunAction {
        return when (actionType) {
            0 -> AiFunAction.TEXT_TO_MUSIC
            1 -> AiFunAction.TEXT_TO_VIDEO_EXTEND
            else -> AiFunAction.TRANSLATION
        }
    }

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val config = aiServiceConfig
        // Every branch passes this value as the first argument to RequestSigner.sign.
        val validatePackage = if (config.isVip()) "99" else "50"
        return when (actionType) {
            0 -> {
                val list = mutableListOf<MultipartBody.Part>()
                val data = RequestSigner.sign(
                    validatePackage, AiFunAction.TEXT_TO_MUSIC,
                    "requestType" to requestType,
                    "songDescription" to songDescription,
                    "songStyle" to songStyle,
                    "check" to config.getCheckType(),
                    "enableViolationBan" to config.getEnableViolationBan(),
                    "pointId" to config.getPointId(),
                    "consumeType" to config.getConsumeType(),
                )
                // The first element of the signer's pair goes out as "decrypt" and the second as
                // "sign"; for music, the song fields appear only in the signed parameters.
                list.add(MultipartBody.Part.createFormData("decrypt", data.first))
                list.add(MultipartBody.Part.createFormData("sign", data.second))
                list
            }

            1 -> {
                val list = mutableListOf<MultipartBody.Part>()
                val jsonObject = JSONObject()
                // If requestType is empty, content carries only video_id, with no aspect ratio.
                // Otherwise it must parse as a JSON object.
                if (requestType.isNotEmpty()) {
                    // A non-empty requestType that is not a JSON object makes this throw
                    // JSONException, which ends the call.
                    val jsonObject1 = JSONObject(requestType)
                    val widthNode = jsonObject1.optDouble("width", 0.0)
                    val heightNode = jsonObject1.optDouble("height", 0.0)
                    // optDouble falls back to 0.0 when a key is missing or not numeric, so the
                    // ratio is derived only when both sizes are present and nonzero.
                    if ((widthNode != 0.0) && (heightNode != 0.0)) {
                        //16:9 / 9:16 / 1:1
                        val ratioError = 1.0//误差
                        // Cross-multiplying gives zero for an exact ratio; for example, 1920x1080
                        // gives 1920*9 - 1080*16 = 0, which selects "16:9".
                        val ratio = widthNode * 9 - heightNode * 16
                        val ratioNew = widthNode * 16 - heightNode * 9
                        val ratioStr = when {
                            abs(ratio) < ratioError -> {
                                "16:9"
                            }

                            // For 1080x1920, 1080*16 - 1920*9 = 0, which selects "9:16"; any other
                            // ratio, such as 4:3, falls through to "1:1".
                            abs(ratioNew) < ratioError -> {
                                "9:16"
                            }

                            else -> {
                                "1:1"
                            }
                        }

                        jsonObject.put("aspect_ratio", ratioStr)
                    }


                    // These keys are copied after aspect_ratio, so an aspect_ratio key inside
                    // requestType replaces the computed value; width and height are passed along
                    // too.
                    jsonObject1.keys().forEach {
                        jsonObject.put(it, jsonObject1.get(it))
                    }
                }
                // video_id is put last, so it overrides any video_id taken from requestType.
                jsonObject.put("video_id", songStyle)
                // The content JSON is not among the signed parameters; it travels as a separate
                // part.
                val data = RequestSigner.sign(
                    validatePackage, AiFunAction.TEXT_TO_VIDEO_EXTEND,
                    "platFormId" to songDescription,
                    "check" to config.getCheckType(),
                    "enableViolationBan" to config.getEnableViolationBan(),
                    "pointId" to config.getPointId(),
                    "consumeType" to config.getConsumeType(),
                )
                list.add(MultipartBody.Part.createFormData("decrypt", data.first))
                list.add(MultipartBody.Part.createFormData("sign", data.second))
                val content = jsonObject.toString()
                list.add(
                    MultipartBody.Part.createFormData(
                        "content", content
                    )
                )
                if (DebugConfig.logEnabled) {
                    printLog("AiService", "content=$jsonObject")
                }
                list
            }

            else -> {
                val list = mutableListOf<MultipartBody.Part>()
                val data = RequestSigner.sign(
                    validatePackage,
                    AiFunAction.TRANSLATION,
                    "source" to songStyle, "target" to songDescription,
                    "check" to config.getCheckType(),
                    "enableViolationBan" to config.getEnableViolationBan(),
                    "pointId" to config.getPointId(),
                    "consumeType" to config.getConsumeType(),
                )
                list.add(MultipartBody.Part.createFormData("decrypt", data.first))
                list.add(MultipartBody.Part.createFormData("sign", data.second))
                // Source and target are both signed and repeated as plain parts, and requestType
                // is sent unchanged as the content part.
                list.add(MultipartBody.Part.createFormData("source", songStyle))
                list.add(
                    MultipartBody.Part.createFormData(
                        "target", songDescription
                    )
                )
                list.add(
                    MultipartBody.Part.createFormData(
                        "content", requestType
                    )
                )
                list
            }
        }

    }
}
