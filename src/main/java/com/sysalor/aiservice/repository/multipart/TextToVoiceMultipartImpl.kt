package com.sysalor.aiservice.repository.multipart

import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.bean.AiServiceOptions
import multipart.MultipartBodyPartsSource
import okhttp3.MultipartBody

/**
 * The text-to-voice job's request (AIService.textToVoice): the voice, style and language go with the
 * signed parameters, the text as the "content" field. VIP jobs run at the high priority.
 */
class TextToVoiceMultipartImpl(
    private val content: String,
    private val voiceName: String,
    private val voiceStyle: String,
    private val voiceLang: String,
    private val options: AiServiceOptions,
) : MultipartBodyPartsSource {

    override val action: AiFunAction get() = AiFunAction.TEXT_TO_VOICE

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val (decrypt, sign) = AiRequestHelper.buildSignedParams(
            if (options.isVip) "99" else "50",
            action,
            "voiceName" to voiceName,
            "voiceStyle" to voiceStyle,
            "voiceLang" to voiceLang,
        )
        return listOf(
            MultipartBody.Part.createFormData("decrypt", decrypt),
            MultipartBody.Part.createFormData("sign", sign),
            MultipartBody.Part.createFormData("content", content),
        )
    }
}
