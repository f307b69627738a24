/*
 * Runs uploadResult under config.timeout and reports the outcome on the ai_service_upload event,
 * returning the upload bean unless the stage timed out. uploadResult fills in uploadStartTime just
 * before the network call, so the durations here leave out building the multipart body.
 */
package com.sysalor.aiservice.repository

import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import results.AiServiceResultFactory
import multipart.MultipartBodyPartsProvider
import analytics.AiSensorsAnalysis

/**
 * 启动上传（带超时）
 */
internal suspend fun startUpload(
    config: AiServiceConfig,
    ssAnalysisMap: MutableMap<String, @JvmSuppressWildcards Any>?,
    options: AiServiceOptions?,
    url: String,
    multipart: MultipartBodyPartsProvider
): AiServiceResultBean {
    AiSensorsAnalysis.log("AiService", "超时时间" + config.timeout)
    val uploadStartTime = Ref.LongRef()

    // Null means the timeout elapsed and uploadResult was cancelled; the first branch then returns
    // timeoutResult with fail_reason 5408.
    var result: AiServiceResultBean? = withTimeoutOrNull(config.timeout) {
        uploadResult(options, url, multipart, ssAnalysisMap, uploadStartTime)
    }

    try {
        when {
            result == null -> {
                ssAnalysisMap?.put("status", "失败")
                ssAnalysisMap?.put("#duration", System.currentTimeMillis() - uploadStartTime.element)
                ssAnalysisMap?.put("fail_reason", 5408.toString())
                AiSensorsAnalysis.trackEvent("ai_service_upload", ssAnalysisMap)
                AiSensorsAnalysis.analysis(options?.timeoutAnal)
                AiSensorsAnalysis.analysis("${options?.jobTimePrefixAnal}_失败_5408")
                return AiServiceResultFactory.timeoutResult()
            }

            // Any non-zero code counts as a failure, including 5410 from an exception in
            // uploadResult, and sends both uploadFailedAnal and jobFailAnal. The bean is still
            // returned so the caller can read the code.
            result.errorCode != 0 -> {
                ssAnalysisMap?.put("status", "失败")
                ssAnalysisMap?.put("#duration", System.currentTimeMillis() - uploadStartTime.element)
                ssAnalysisMap?.put("fail_reason", result.errorCode.toString())
                AiSensorsAnalysis.trackEvent("ai_service_upload", ssAnalysisMap)
                AiSensorsAnalysis.analysis("${options?.jobTimePrefixAnal}_失败_${result.errorCode}")
                AiSensorsAnalysis.analysis(options?.uploadFailedAnal)
                AiSensorsAnalysis.analysis(options?.jobFailAnal)
            }

            else -> {
                ssAnalysisMap?.put("status", "成功")
                ssAnalysisMap?.put("#duration", System.currentTimeMillis() - uploadStartTime.element)
                AiSensorsAnalysis.trackEvent("ai_service_upload", ssAnalysisMap)
                AiSensorsAnalysis.analysis(options?.uploadSuccessAnal)
            }
        }
    } catch (e: Throwable) {
        // Analytics errors are swallowed; if one escapes the timeout branch, result is null and
        // failResult is returned.
        e.printStackTrace()
    }

    return result ?: AiServiceResultFactory.failResult()
}
