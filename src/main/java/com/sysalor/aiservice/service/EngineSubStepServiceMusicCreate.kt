/*
 * Forwards the music-creation inputs unchanged to MusicCreateMultipartImpl and posts the result to
 * v5/texttomusic.
 */
package com.sysalor.aiservice.service

import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.AiServiceRepository
import com.sysalor.aiservice.repository.multipart.energy.MusicCreateMultipartImpl

/**
 * The image, audio and content arguments may be null, and this function passes them on without
 * checks. The analysis map and options go both to the builder and to postMultipart.
 */
suspend fun musicCreate(
    imageFile: String?,
    cloneAudio: String?,
    coverAudio: String?,
    contentJson: String?,
    aiServiceConfig: AiServiceConfig,
    ssAnalysisMap: Map<String, Any?>,
    aiServiceOptions: AiServiceOptions,
): AiServiceResultBean {
    return AiServiceRepository.instance.postMultipart(
        aiServiceConfig = aiServiceConfig,
        analysisMap = ssAnalysisMap,
        options = aiServiceOptions,
        serviceFunction = "v5/texttomusic",
        multipartBuilder = MusicCreateMultipartImpl(
            imageFile,
            cloneAudio,
            coverAudio,
            contentJson,
            aiServiceConfig,
            ssAnalysisMap,
            aiServiceOptions,
        )
    )
}
