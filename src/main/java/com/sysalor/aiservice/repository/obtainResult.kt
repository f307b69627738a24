/*
 * Fetches the service result for a queued job key after resetting the shared analytics map and
 * sending the start event, and maps any failure to an error bean. startObtain passes
 * getResultStartTime in and reads it after the call to work out the stage duration.
 */
package com.sysalor.aiservice.repository

import com.sysalor.aiservice.api.ResultCode
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.bean.AiServiceResultBean
import kotlin.jvm.internal.Ref
import kotlin.coroutines.cancellation.CancellationException
import analytics.AiSensorsAnalysis
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.HttpRetryException

/**
 * 获取处理结果（suspend）
 */
internal suspend fun obtainResult(
    ssAnalysisMap: MutableMap<String, @JvmSuppressWildcards Any>?,
    getResultStartTime: Ref.LongRef,
    key: String
): AiServiceResultBean {
    try {
        AiSensorsAnalysis.log("AiService", "上传图片成功，进入排队， 开始获取图片-----")
        ssAnalysisMap?.put("status", "开始")
        // Removing these keeps a duration or reason left from an earlier use of the map out of
        // this start event.
        ssAnalysisMap?.remove("#duration")
        ssAnalysisMap?.remove("fail_reason")
        AiSensorsAnalysis.trackEvent("ai_service_get_result", ssAnalysisMap ?: emptyMap())

        // Set only after the start event, so the measured duration covers just the network
        // request.
        getResultStartTime.element = System.currentTimeMillis()

        return ServiceApis.getServiceResultByKey(key)
    } catch (e: Throwable) {
        // Cancellation, including startObtain's timeout, must propagate rather than be reported as
        // an error code.
        if (e is CancellationException) throw e
        e.printStackTrace()
        // Substring checks on the message take priority, so any non-IO text containing "500"
        // becomes 500.
        return when {
            // For example a Retrofit HttpException reading "HTTP 403 Forbidden" becomes code 403;
            // other status codes fall through to networkError by type.
            e !is IOException && e.message?.contains("403") == true ->
                AiServiceResultBean(403, e.message ?: "", "")
            e !is IOException && e.message?.contains("404") == true ->
                AiServiceResultBean(404, e.message ?: "", "")
            e !is IOException && e.message?.contains("500") == true ->
                AiServiceResultBean(500, e.message ?: "", "")
            e is ConnectException || e is HttpException ||
                    e is com.jakewharton.retrofit2.adapter.rxjava2.HttpException ||
                    e is HttpRetryException || e is IOException ->
                AiServiceResultBean(ResultCode.networkError, e.message ?: "", "")
            else ->
                AiServiceResultBean(ResultCode.otherError, e.message ?: "", "")
        }
    }
}
