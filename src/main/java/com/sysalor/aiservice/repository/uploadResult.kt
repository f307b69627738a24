/*
 * Builds a multipart request from the provider's parts and posts it to the API path built from
 * url, returning a bean whose data holds the server's reply payload. It resets the shared
 * analytics map and sends the start event. It then stores uploadStartTime just before the request
 * so that startUpload can time it.
 */
package com.sysalor.aiservice.repository

import com.sysalor.aiservice.api.AiServiceApi
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.net.NetConfig
import kotlin.jvm.internal.Ref
import network.ApiClient
import request.MultipartBuilders
import multipart.MultipartBodyPartsProvider
import analytics.AiSensorsAnalysis

/**
 * 上传处理结果（suspend）
 */
internal suspend fun uploadResult(
    options: AiServiceOptions?,
    url: String,
    multipart: MultipartBodyPartsProvider,
    ssAnalysisMap: MutableMap<String, @JvmSuppressWildcards Any>?,
    uploadStartTime: Ref.LongRef
): AiServiceResultBean {
    try {
        // Sent before anything else, even when building the request later throws.
        AiSensorsAnalysis.analysis(options?.startServiceAnal)

        val urlPath = ServiceApis.buildApiUrl(url)
        val builder = MultipartBuilders.newBuilder()
        val parts = multipart.getParts()
        for (part in parts) {
            builder.addPart(part)
        }

        AiSensorsAnalysis.log("AiService", "开始上传图片")
        ssAnalysisMap?.put("status", "开始")
        ssAnalysisMap?.remove("#duration")
        ssAnalysisMap?.remove("fail_reason")
        AiSensorsAnalysis.trackEvent("ai_service_upload", ssAnalysisMap)

        uploadStartTime.element = System.currentTimeMillis()

        val requestBody = builder.build()
        val apis = NetConfig.lazyInstance
        val baseResultBase = (ApiClient.getInstance().getService() as AiServiceApi)
            .uploadMultipart(urlPath, requestBody.parts())

        return when {
            // Success needs code 0 and non-empty data. Code 0 with empty data still returns
            // errorCode 0 with empty data, which startUpload counts as success.
            baseResultBase.code == 0 && !baseResultBase.data.isNullOrEmpty() -> {
                AiServiceResultBean(baseResultBase.code, baseResultBase.message ?: "", data = baseResultBase.data)
            }

            else -> {
                AiSensorsAnalysis.log("AiService", "上传成功:message :${baseResultBase.message}")
                AiSensorsAnalysis.log("AiService", "服务器排队失败")
                AiServiceResultBean(baseResultBase.code, baseResultBase.message ?: "", "")
            }
        }
    } catch (e: Throwable) {
        // Any throwable, from gathering the parts to the request itself, becomes code 5410 with
        // its message.
        e.printStackTrace()
        return AiServiceResultBean(5410, e.message ?: "", "")
    }
}
