/*
 * Builds signed form parts for a TEXT_TO_MUSIC request from values given to the constructor.
 * Unlike the other builders, it sends only decrypt and sign. The request type, song description
 * and song style travel inside the signed parameters rather than in a separate content part.
 */
package com.sysalor.aiservice.repository.multipart.energy

import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.bean.AiServiceConfig
import multipart.MultipartBodyPartsSource
import okhttp3.MultipartBody

class TextToMusicMultipartImpl(
    private val requestType: String,
    private val songStyle: String,
    private val songDescription: String,
    private val aiServiceConfig: AiServiceConfig
) : MultipartBodyPartsSource {
    override val action: AiFunAction get() = AiFunAction.TEXT_TO_MUSIC

    override suspend fun getMultipartBodyParts(): ArrayList<MultipartBody.Part> {
        // The watermark is "99" for VIP configs and "50" otherwise.
        val watermark = if (aiServiceConfig.isVip) "99" else "50"
        val list = ArrayList<MultipartBody.Part>()
        // The song inputs and the config flags are all signed together, and the resulting pair
        // becomes the two form parts.
        val (decrypt, sign) = AiRequestHelper.buildSignedParams(
            watermark,
            AiFunAction.TEXT_TO_MUSIC,
            "requestType" to requestType,
            "songDescription" to songDescription,
            "songStyle" to songStyle,
            "check" to aiServiceConfig.checkType,
            "enableViolationBan" to aiServiceConfig.enableViolationBan,
            "pointId" to aiServiceConfig.pointId,
            "consumeType" to aiServiceConfig.consumeType
        )
        list.add(MultipartBody.Part.createFormData("decrypt", decrypt))
        list.add(MultipartBody.Part.createFormData("sign", sign))
        return list
    }
}
