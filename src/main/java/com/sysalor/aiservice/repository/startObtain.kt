/*
 * Runs obtainResult under config.timeout and records on the ai_service_get_result event whether
 * the fetch timed out, failed or succeeded. A fixed set of non-zero codes counts as success here.
 * isDownload says whether a download stage follows, which decides if the end-of-service event is
 * sent now.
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
 * 启动获取结果（带超时）
 */
internal suspend fun startObtain(
    key: String,
    config: AiServiceConfig,
    options: AiServiceOptions?,
    ssAnalysisMap: MutableMap<String, @JvmSuppressWildcards Any>?,
    isDownload: Boolean
): AiServiceResultBean {
    val getResultStartTime = Ref.LongRef()

    // Null means config.timeout elapsed and obtainResult was cancelled.
    var result: AiServiceResultBean? = withTimeoutOrNull(config.timeout) {
        obtainResult(ssAnalysisMap, getResultStartTime, key)
    }

    try {
        when {
            result == null -> {
                ssAnalysisMap?.put("status", "失败")
                ssAnalysisMap?.put("#duration", System.currentTimeMillis() - getResultStartTime.element)
                ssAnalysisMap?.put("fail_reason", 5408.toString())
                AiSensorsAnalysis.trackEvent("ai_service_get_result", ssAnalysisMap)
                AiSensorsAnalysis.analysis(options?.timeoutAnal)
                AiSensorsAnalysis.analysis("${options?.jobTimePrefixAnal}_失败_5408")
                return AiServiceResultFactory.timeoutResult()
            }

            // Codes 300, 302, 430, 54100, 54101, 54102 and 71007 fall through to the success
            // branch just like 0. For example 54101 is tracked as 成功, and the bean is returned
            // with errorCode 54101 unchanged.
            result.errorCode != 0 && result.errorCode != 300 && result.errorCode != 430 &&
            result.errorCode != 302 && result.errorCode != 54101 && result.errorCode != 54102 &&
            result.errorCode != 71007 && result.errorCode != 54100 -> {
                ssAnalysisMap?.put("status", "失败")
                ssAnalysisMap?.put("#duration", System.currentTimeMillis() - getResultStartTime.element)
                ssAnalysisMap?.put("fail_reason", result.errorCode.toString())
                AiSensorsAnalysis.trackEvent("ai_service_get_result", ssAnalysisMap)
                AiSensorsAnalysis.analysis("${options?.jobTimePrefixAnal}_失败_${result.errorCode}")
                AiSensorsAnalysis.analysis(options?.jobFailAnal)
            }

            else -> {
                ssAnalysisMap?.put("status", "成功")
                ssAnalysisMap?.put("#duration", System.currentTimeMillis() - getResultStartTime.element)
                AiSensorsAnalysis.trackEvent("ai_service_get_result", ssAnalysisMap)
                AiSensorsAnalysis.analysis(options?.successGetResultAnal)

                // startDownload sends endServiceAnal on its own success, so it is only sent here
                // when no download follows.
                if (!isDownload) {
                    AiSensorsAnalysis.analysis(options?.endServiceAnal)
                }
            }
        }
    } catch (e: Throwable) {
        // Analytics errors are swallowed; a throw in the timeout branch falls through to
        // failResult below.
        e.printStackTrace()
    }

    return result ?: AiServiceResultFactory.failResult()
}
