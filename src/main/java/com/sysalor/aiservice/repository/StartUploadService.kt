/*
 * Uploads multipart parts to the service URL under config.timeout and wraps the response in a
 * result bean. The parts from the MultipartBodyPartsSource are copied into a fresh builder and
 * posted through an AiApiService created from RetrofitClient. The response's code and message are
 * passed through. Any throwable becomes ResultCode.otherError. Afterwards ssAnalysisMap records
 * ai_service_upload events, and the options entries for timeout, success or failure are logged.
 */
package com.sysalor.aiservice.repository

import com.sysalor.aiservice.api.AiApiService
import com.sysalor.aiservice.api.ResultCode
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.net.RetrofitClient
import com.sysalor.aiservice.api.failResult
import com.sysalor.aiservice.api.timeoutResult
import kotlinx.coroutines.withTimeoutOrNull
import multipart.MultipartBodyPartsSource
import util.logAnal
import util.logInfo
import util.trackEvent

internal suspend fun startUploadService(
    config: AiServiceConfig,
    ssAnalysisMap: MutableMap<String, Any?>?,
    options: AiServiceOptions?,
    url: String,
    multipart: MultipartBodyPartsSource
): AiServiceResultBean {
    logInfo("AiService", "超时时间${config.timeout}")
    // This stays 0 if the block throws before the start event, and the failure branch checks for
    // that.
    var uploadStartTime: Long = 0
    val result = withTimeoutOrNull(config.timeout) {
        try {
            logAnal(options?.startServiceAnal)
            val service = ServiceApis.buildUrl(url)

            val multipartBodyPartsBuilder = AiRequestHelper.buildMultipartBody()
            multipart.getMultipartBodyParts().forEach { part ->
                multipartBodyPartsBuilder.addPart(part)
            }
            logInfo("AiService", "开始上传图片")
            ssAnalysisMap?.put("status", "开始")
            ssAnalysisMap?.remove("#duration")
            ssAnalysisMap?.remove("fail_reason")
            trackEvent("ai_service_upload", ssAnalysisMap)
            uploadStartTime = System.currentTimeMillis()
            val aiApiService = RetrofitClient.instance.create(AiApiService::class.java)
            // A null response fails the !! check and is caught below as otherError.
            val aiImageBean = aiApiService.uploadParts(service, multipartBodyPartsBuilder.build().parts)!!
            // The response data is carried over only when the code is success and the data is
            // non-empty. Any other response keeps its code and message but not its data, so a
            // success code with empty data still counts as success below.
            if (aiImageBean.code == ResultCode.success && aiImageBean.data?.isNotEmpty() == true) {
                return@withTimeoutOrNull AiServiceResultBean(aiImageBean.code, aiImageBean.message ?: "", data = aiImageBean.data)
            } else {
                logInfo("AiService", "上传成功:message :" + aiImageBean.message)
                logInfo("AiService", "服务器排队失败")

                return@withTimeoutOrNull AiServiceResultBean(aiImageBean.code, aiImageBean.message ?: "", "")
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            // No message or type mapping is done here. Every throwable, whatever its type or
            // message, becomes otherError with its message.
            return@withTimeoutOrNull AiServiceResultBean(ResultCode.otherError, throwable.message ?: "", "")
        }
    }

    try {
        when {
            // A null result means config.timeout elapsed, so reason 5408 is recorded and
            // timeoutResult is returned.
            result == null -> {
                ssAnalysisMap?.put("status", "失败")
                ssAnalysisMap?.put("#duration", System.currentTimeMillis() - uploadStartTime)
                ssAnalysisMap?.put("fail_reason", "5408")
                trackEvent("ai_service_upload", ssAnalysisMap)

                logAnal(options?.timeoutAnal)
                logAnal("${options?.jobTimePrefixAnal}_上传失败_5408")

                return AiServiceResultBean.timeoutResult()
            }
            result.errorCode == ResultCode.success -> {
                ssAnalysisMap?.put("status", "成功")
                ssAnalysisMap?.put("#duration", System.currentTimeMillis() - uploadStartTime)
                trackEvent("ai_service_upload", ssAnalysisMap)

                logAnal(options?.uploadSuccessAnal)
            }
            else -> {
                ssAnalysisMap?.put("status", "失败")
                // A zero start time means the upload request was never sent, so the duration is
                // removed rather than measured from zero.
                if (uploadStartTime != 0L) {
                    ssAnalysisMap?.put("#duration", System.currentTimeMillis() - uploadStartTime)
                } else {
                    ssAnalysisMap?.remove("#duration")
                }
                ssAnalysisMap?.put("fail_reason", "${result.errorCode}")
                trackEvent("ai_service_upload", ssAnalysisMap)

                logAnal("${options?.jobTimePrefixAnal}_上传失败_${result.errorCode}")
                logAnal(options?.uploadFailedAnal)
                logAnal(options?.jobFailAnal)
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }

    // failResult is reached only if the timeout branch threw before it returned timeoutResult.
    return result ?: AiServiceResultBean.failResult()
}
