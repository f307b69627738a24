/*
 * Posts a text-to-music request to v5/texttomusic, the same endpoint as musicCreate, with a form
 * built from the request type, style and description.
 */
package com.sysalor.aiservice.service

import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.AiServiceRepository
import com.sysalor.aiservice.repository.multipart.energy.TextToMusicMultipartImpl

suspend fun textToMusic(
    requestType: String,
    songStyle: String,
    songDescription: String,
    aiServiceConfig: AiServiceConfig,
    aiServiceOptions: AiServiceOptions,
    ssAnalysisMap: Map<String, Any?>,
): AiServiceResultBean {
    // Only requestType, songStyle, songDescription and the config reach the builder. The options
    // and analysis map go only to postMultipart.
    return AiServiceRepository.instance.postMultipart(
        aiServiceConfig = aiServiceConfig,
        analysisMap = ssAnalysisMap,
        options = aiServiceOptions,
        serviceFunction = "v5/texttomusic",
        multipartBuilder = TextToMusicMultipartImpl(requestType, songStyle, songDescription, aiServiceConfig)
    )
}
