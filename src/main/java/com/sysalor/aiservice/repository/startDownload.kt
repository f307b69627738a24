/*
 * Runs downloadResult under config.timeout and reports the outcome on the ai_service_download
 * event as a timeout, a failure or a success. downloadStartTime is shared with downloadResult,
 * which stores the start time that the durations here are measured from.
 */
package com.sysalor.aiservice.repository

import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import results.AiServiceResultFactory
import analytics.AiSensorsAnalysis

/**
 * 启动下载（带超时）
 */
internal suspend fun startDownload(
    data: AiServiceResultBean,
    config: AiServiceConfig,
    options: AiServiceOptions?,
    ssAnalysisMap: MutableMap<String, @JvmSuppressWildcards Any>?
): AiServiceResultBean {
    val downloadStartTime = Ref.LongRef()

    // withTimeoutOrNull cancels downloadResult and yields null once config.timeout elapses; the
    // first branch records this with fail_reason 5408.
    var result: AiServiceResultBean? = withTimeoutOrNull(config.timeout) {
        downloadResult(ssAnalysisMap, downloadStartTime, data)
    }

    try {
        when {
            result == null -> {
                ssAnalysisMap?.put("status", "失败")
                ssAnalysisMap?.put("#duration", System.currentTimeMillis() - downloadStartTime.element)
                ssAnalysisMap?.put("fail_reason", 5408.toString())
                AiSensorsAnalysis.trackEvent("ai_service_download", ssAnalysisMap)
                AiSensorsAnalysis.analysis(options?.timeoutAnal)
                AiSensorsAnalysis.analysis("${options?.jobTimePrefixAnal}_失败_5408")
                return AiServiceResultFactory.timeoutResult()
            }

            // A failed download is still returned unchanged, so the caller sees its errorCode;
            // only the analytics differ from the success path.
            result.errorCode != 0 -> {
                ssAnalysisMap?.put("status", "失败")
                ssAnalysisMap?.put("#duration", System.currentTimeMillis() - downloadStartTime.element)
                ssAnalysisMap?.put("fail_reason", result.errorCode.toString())
                AiSensorsAnalysis.trackEvent("ai_service_download", ssAnalysisMap)
                AiSensorsAnalysis.analysis("${options?.jobTimePrefixAnal}_失败_${result.errorCode}")
                AiSensorsAnalysis.analysis(options?.jobFailAnal)
            }

            else -> {
                ssAnalysisMap?.put("status", "成功")
                ssAnalysisMap?.put("#duration", System.currentTimeMillis() - downloadStartTime.element)
                AiSensorsAnalysis.trackEvent("ai_service_download", ssAnalysisMap)
                AiSensorsAnalysis.analysis(options?.endServiceAnal)
            }
        }
    } catch (e: Throwable) {
        // Analytics errors are swallowed. If one is thrown in the timeout branch before its
        // return, result is still null and failResult is returned below.
        e.printStackTrace()
    }

    return result ?: AiServiceResultFactory.failResult()
}
