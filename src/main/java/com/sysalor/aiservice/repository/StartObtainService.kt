/*
 * Fetches the service result for a key through ServiceApis.getServiceResultByKey under
 * config.timeout. Any error other than cancellation is turned into a result bean by its message
 * and exception type. Afterwards the start, success or failure is recorded in the shared
 * ssAnalysisMap as ai_service_get_result events, and the matching options entries are logged. The
 * fetched bean itself is returned unchanged.
 */
package com.sysalor.aiservice.repository

import com.sysalor.aiservice.api.ResultCode
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.api.failResult
import com.sysalor.aiservice.api.timeoutResult
import java.io.IOException
import java.net.ConnectException
import java.net.HttpRetryException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.withTimeoutOrNull
import retrofit2.HttpException
import util.logAnal
import util.logInfo
import util.trackEvent

/**
 * isDownload only decides whether endServiceAnal is logged after a success-like code. key is
 * passed straight to the fetch.
 */
internal suspend fun startObtainService(
    config: AiServiceConfig,
    ssAnalysisMap: MutableMap<String, Any?>?,
    options: AiServiceOptions?,
    isDownload: Boolean,
    key: String
): AiServiceResultBean {
    // This stays 0 until the start event has been sent. The durations recorded below are measured
    // from it.
    var getResultStartTime: Long = 0L
    val result = withTimeoutOrNull(config.timeout) {
        try {
            logInfo("AiService", "上传图片成功，进入排队， 开始获取图片-----")
            ssAnalysisMap?.put("status", "开始")
            // The leftover duration and failure reason are cleared so they do not go out with the
            // start event.
            ssAnalysisMap?.remove("#duration")
            ssAnalysisMap?.remove("fail_reason")
            trackEvent("ai_service_get_result", ssAnalysisMap)
            getResultStartTime = System.currentTimeMillis()
            return@withTimeoutOrNull ServiceApis.getServiceResultByKey(key)
        } catch (throwable: Throwable) {
            // Rethrowing cancellation lets a timeout end withTimeoutOrNull with null, instead of
            // being mapped to an error bean.
            if (throwable is CancellationException) throw throwable
            throwable.printStackTrace()
            val stringBeanThrowable: AiServiceResultBean
            val lowerCase = throwable.message
            // Message substrings of non-IO errors are tested before exception types, in the order
            // 403, 404, 500.
            stringBeanThrowable = when {
                // Example: a non-IO error whose message contains both 403 and 500 maps to 403. An
                // IOException that contains any of these numbers maps to networkError.
                throwable !is IOException && !lowerCase.isNullOrEmpty() && lowerCase.contains("403") -> {
                    AiServiceResultBean(403, lowerCase, "")
                }

                throwable !is IOException && !lowerCase.isNullOrEmpty() && lowerCase.contains("404") -> {
                    AiServiceResultBean(404, lowerCase, "")
                }

                 throwable !is IOException && !lowerCase.isNullOrEmpty() && lowerCase.contains("500") -> {
                    AiServiceResultBean(500, lowerCase, "")
                }

                // An HttpException that reaches this branch had none of the three numbers in its
                // message.
                throwable is ConnectException
                    || throwable is HttpException
                    || throwable is com.jakewharton.retrofit2.adapter.rxjava2.HttpException
                    || throwable is HttpRetryException
                    || throwable is IOException
                -> {
                    AiServiceResultBean(ResultCode.networkError, lowerCase ?: "", "")
                }
                else -> AiServiceResultBean(ResultCode.otherError, lowerCase ?: "", "")
            }

            return@withTimeoutOrNull stringBeanThrowable
        }
    }

    try {
        when {
            // A null result means config.timeout elapsed, so reason 5408 is recorded and
            // timeoutResult is returned.
            result == null -> {
                ssAnalysisMap?.put("status", "失败")
                ssAnalysisMap?.put("#duration", System.currentTimeMillis() - getResultStartTime)
                ssAnalysisMap?.put("fail_reason", "5408")
                trackEvent("ai_service_get_result", ssAnalysisMap)

                logAnal(options?.timeoutAnal)
                logAnal("${options?.jobTimePrefixAnal}_轮询失败_5408")

                return AiServiceResultBean.timeoutResult()
            }
            // These codes count as success for analytics only. The bean, with its code, is
            // returned unchanged for the caller to handle.
            result.errorCode == ResultCode.success
                    || result.errorCode == 300
                    || result.errorCode == 430
                    || result.errorCode == 302
                    || result.errorCode == 54101
                    || result.errorCode == 54102
                    || result.errorCode == 71007
                    || result.errorCode == 54100-> {
                ssAnalysisMap?.put("status", "成功")
                ssAnalysisMap?.put("#duration", System.currentTimeMillis() - getResultStartTime)
                trackEvent("ai_service_get_result", ssAnalysisMap)

                logAnal(options?.successGetResultAnal)
                if (!isDownload) {
                    logAnal(options?.endServiceAnal)
                }
            }
            else -> {
                ssAnalysisMap?.put("status", "失败")
                ssAnalysisMap?.put("#duration", System.currentTimeMillis() - getResultStartTime)
                ssAnalysisMap?.put("fail_reason", "${result.errorCode}")
                trackEvent("ai_service_get_result", ssAnalysisMap)

                logAnal("${options?.jobTimePrefixAnal}_轮询失败_${result.errorCode}")
                logAnal(options?.jobFailAnal)
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }

    // failResult is reached only if the timeout branch threw before its return.
    return result ?: AiServiceResultBean.failResult()
}
