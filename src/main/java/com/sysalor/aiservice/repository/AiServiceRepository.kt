package com.sysalor.aiservice.repository

import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.volcano.EngineRepository
import multipart.MultipartBodyPartsSource
import multipart.MultipartProvider

/**
 * Runs one AI function as a whole job (upload, poll, download) through the volcano engine
 * pipeline; the config's timeout and VIP flag apply to the job.
 */
class AiServiceRepository {

    companion object {
        @JvmStatic
        val lazyInstance: Lazy<AiServiceRepository> = lazy { AiServiceRepository() }

        @JvmStatic
        val instance: AiServiceRepository
            get() = lazyInstance.value
    }

    suspend fun postMultipart(
        aiServiceConfig: AiServiceConfig,
        analysisMap: Map<String, Any?>,
        options: AiServiceOptions,
        serviceFunction: String,
        multipartBuilder: MultipartBodyPartsSource,
    ): AiServiceResultBean {
        val jobOptions = options.copy(timeout = aiServiceConfig.timeout, isVip = aiServiceConfig.isVip)
        val provider = multipartBuilder as? MultipartProvider
            ?: object : MultipartProvider, MultipartBodyPartsSource by multipartBuilder {}
        return EngineRepository.instance.startService(serviceFunction, jobOptions, provider)
    }
}
