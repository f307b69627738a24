/*
 * Wraps the upload, obtain and download steps as suspend functions that each switch to the IO
 * dispatcher and return whatever startUploadService, startObtainService or startDownloadService
 * gives back. One lazily created instance is shared through the companion object. The wrappers
 * mostly reorder arguments, as startObtain takes the task id first but passes it last.
 */
package com.sysalor.aiservice.repository

import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import multipart.MultipartBodyPartsProvider

class EngineSubStepRepository {

    companion object {
        val instance by lazy {
            EngineSubStepRepository()
        }
    }

    suspend fun startUpload(
        aiServiceConfig: AiServiceConfig,
        clientHeaders: MutableMap<String, Any?>?,
        aiServiceOptions: AiServiceOptions,
        params: String,
        multipartBodyPartsProvider: MultipartBodyPartsProvider
    ) = withContext(Dispatchers.IO) {
        startUploadService(
            aiServiceConfig,
            clientHeaders,
            aiServiceOptions,
            params,
            multipartBodyPartsProvider
        )
    }

    /**
     * EngineRepository passes isResultUrl as true in the chain that downloads afterwards and false
     * when the obtained bean is the final result.
     */
    suspend fun startObtain(
        taskId: String,
        aiServiceConfig: AiServiceConfig,
        aiServiceOptions: AiServiceOptions,
        clientHeaders: MutableMap<String, Any?>?,
        isResultUrl: Boolean
    ) = withContext(Dispatchers.IO) {
        startObtainService(
            aiServiceConfig,
            clientHeaders,
            aiServiceOptions,
            isResultUrl,
            taskId
        )
    }

    /**
     * Takes the whole bean returned by startObtain and forwards it unchanged as the last argument.
     */
    suspend fun startDownload(
        startObtain: AiServiceResultBean,
        aiServiceConfig: AiServiceConfig,
        aiServiceOptions: AiServiceOptions,
        clientHeaders: MutableMap<String, Any?>?
    ) = withContext(Dispatchers.IO) {
        startDownloadService(
            aiServiceConfig,
            clientHeaders,
            aiServiceOptions,
            startObtain
        )
    }
}
