/*
 * Runs an AI service request as a chain of steps handed to the shared EngineSubStepRepository:
 * upload the params and files to get a task id, obtain the result for that id, and, in the full
 * variant, download it. Each step yields an AiServiceResultBean, and the first one whose errorCode
 * is not ResultCode.success is returned at once, so later steps never run. Callers may set
 * progressListener on the single lazily created instance to hear the action alias with a stage
 * code before upload, after upload and once the result is ready.
 */
package com.sysalor.aiservice.repository

import com.sysalor.aiservice.api.ResultCode
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import multipart.MultipartBodyPartsProvider

class EngineRepository {

    companion object {
        /**
         * The lazy delegate builds one instance on first access, so every caller shares it and its
         * progressListener.
         */
        val instance by lazy {
            EngineRepository()
        }
    }

    /**
     * Gets the action alias name and a ResultCode stage; when null, no progress is reported, and
     * since the instance is shared, the last assignment applies to all calls.
     */
    var progressListener: ((String, Int) -> Unit)? = null

    suspend fun startEnergyService(
        aiServiceConfig: AiServiceConfig,
        clientHeaders: MutableMap<String, Any?>?,
        aiServiceOptions: AiServiceOptions,
        params: String,
        multipartBodyPartsProvider: MultipartBodyPartsProvider
    ): AiServiceResultBean {
        progressListener?.invoke(multipartBodyPartsProvider.action.aliasName, ResultCode.uploadStart)
        // 1. 根据工具箱传入服务器配置发送参数和文件，获得任务id
        val startUpload = EngineSubStepRepository.instance.startUpload(
            aiServiceConfig,
            clientHeaders,
            aiServiceOptions,
            params,
            multipartBodyPartsProvider
        )
        // 停止服务
        if (startUpload.errorCode != ResultCode.success) {
            return startUpload
        }
        // Reached only after a successful upload, whose data is then passed to startObtain as the
        // task id.
        progressListener?.invoke(multipartBodyPartsProvider.action.aliasName, ResultCode.uploadSuccess)
        // 2. 根据任务Id获得ossUrl或者图像
        val startObtain = EngineSubStepRepository.instance.startObtain(
            startUpload.data,
            aiServiceConfig,
            aiServiceOptions,
            clientHeaders,
            true
        )
        // 停止服务
        if (startObtain.errorCode != ResultCode.success) {
            return startObtain
        }
        progressListener?.invoke(multipartBodyPartsProvider.action.aliasName, ResultCode.resultReady)
        // 3. 根据ossUrl下载
        // The download result is returned as is, whatever its errorCode.
        return EngineSubStepRepository.instance.startDownload(
            startObtain,
            aiServiceConfig,
            aiServiceOptions,
            clientHeaders
        )
    }

    /**
     * Runs the same upload and obtain chain but stops before download: startObtain gets false
     * instead of true, its bean is returned whatever its errorCode, and no resultReady stage is
     * reported.
     */
    suspend fun startEnergyServiceWithoutDownload(
        aiServiceConfig: AiServiceConfig,
        clientHeaders: MutableMap<String, Any?>?,
        aiServiceOptions: AiServiceOptions,
        params: String,
        multipartBodyPartsProvider: MultipartBodyPartsProvider
    ): AiServiceResultBean {
        progressListener?.invoke(multipartBodyPartsProvider.action.aliasName, ResultCode.uploadStart)
        // 1. 根据工具箱传入服务器配置发送参数和文件，获得任务id
        val startUpload = EngineSubStepRepository.instance.startUpload(
            aiServiceConfig,
            clientHeaders,
            aiServiceOptions,
            params,
            multipartBodyPartsProvider
        )
        // 停止服务
        if (startUpload.errorCode != ResultCode.success) {
            return startUpload
        }
        progressListener?.invoke(multipartBodyPartsProvider.action.aliasName, ResultCode.uploadSuccess)
        // 2. 根据任务Id获得ossUrl或者图像
        return EngineSubStepRepository.instance.startObtain(
            startUpload.data,
            aiServiceConfig,
            aiServiceOptions,
            clientHeaders,
            false
        )
    }
}
