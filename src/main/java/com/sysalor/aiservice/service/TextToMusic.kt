/*
 * Builds a multipart from the request type, song style, description and config. It then sends that
 * multipart through the shared upload repository on the "v5/texttomusic" route and returns its
 * result.
 */
package com.sysalor.aiservice.service

import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.EngineSubStepRepository
import com.sysalor.aiservice.repository.multipart.energy.AiFunMultipartImpl

suspend fun textToMusic(
    requestType: String,
    songStyle: String,
    songDescription: String,
    aiServiceConfig: AiServiceConfig,
    aiServiceOptions: AiServiceOptions,
    ssAnalysisMap: Map<String, Any>,
): AiServiceResultBean {
    // The multipart never receives the options or the analysis map; only the repository call gets
    // them.
    val multipart = AiFunMultipartImpl(requestType, songStyle, songDescription, aiServiceConfig)
    return EngineSubStepRepository.getInstance().startUpload(
        aiServiceConfig,
        ssAnalysisMap,
        aiServiceOptions,
        "v5/texttomusic",
        multipart
    )
}
