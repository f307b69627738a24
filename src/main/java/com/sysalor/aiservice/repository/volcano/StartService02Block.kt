/*
 * Uploads the provider's parts, polls for the server result with the provider's funAction, and
 * returns the polled bean without downloading anything or rewriting its paths. Progress goes
 * through the given EngineRepository's callback in the order uploadStart, uploadSuccess,
 * resultReady. It does not switch dispatchers, so the network calls run in the caller's context.
 * Success analytics depend only on the polled errorCode, and a timeout becomes a timeout result
 * with its own events.
 */
package com.sysalor.aiservice.repository.volcano

import com.sysalor.aiservice.api.MultipartBuilderFactory
import com.sysalor.aiservice.api.MultipartHelper
import com.sysalor.aiservice.api.ResultCode
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.api.UploadApi
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.net.RetrofitClient
import multipart.MultipartProvider
import analytics.AnalyticsLogger
import java.io.IOException
import java.net.ConnectException
import java.net.HttpRetryException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The repository is used only to read its callback. Although the declared type is nullable, every
 * return path gives a bean, since a timeout maps to timeoutResult.
 */
private suspend fun startService02(
    options: AiServiceOptions,
    url: String,
    multipart: MultipartProvider,
    engineRepository: EngineRepository
): AiServiceResultBean? {

    // Whatever this block returns becomes the job result; a null from withTimeoutOrNull below
    // means the timeout fired instead.
    val block: suspend CoroutineScope.() -> AiServiceResultBean? = block@{

        try {
            ServiceApis.prepare()

            with(AnalyticsLogger) {
                // 开始上传埋点
                event(options.startServiceAnal)
                //总流程
                if (!options.startServiceAnal.contains("腾讯视频换脸")) {
                    event("总_成功率_上传")
                }
            }
            val token = ServiceApis.buildUrl(url)
            val builder =
                MultipartBuilderFactory.create()
            // 动态传参数
            MultipartHelper.addToBuilder(builder, multipart.parts())
            // 本地回调（进行端上打点）
            engineRepository.callback?.invoke(
                multipart.funAction.aliasName,
                ResultCode.uploadStart
            )
            AnalyticsLogger.log("AiService", "开始上传图片")
            //上传图片
            val uploadApiService = RetrofitClient.instance.create(UploadApi::class.java)
            val bean = uploadApiService.upload(token, builder.build().parts)

            // The upload fails when the code is not success or no job data came back. The server's
            // code and message are returned and polling is skipped.
            if (bean.code != ResultCode.success || bean.data.isNullOrEmpty()
            ) {
                // 上传失败
                AnalyticsLogger.log(
                    "AiService",
                    "上传成功:message :" + bean.message
                )
                AnalyticsLogger.log(
                    "AiService",
                    "服务器排队失败"
                )
                // 上传失败埋点
                AnalyticsLogger.event(options.uploadFailedAnal)
                return@block AiServiceResultBean(
                    bean.code,
                    bean.message ?: "",
                    ""
                )
            }
            // 上传成功埋点
            AnalyticsLogger.event(options.uploadSuccessAnal)
            if (!options.uploadSuccessAnal.contains("腾讯视频换脸")) {
                AnalyticsLogger.event("总_成功率_上传成功")
            }
            // 上传成功，开始请求结果 -----------------------
            engineRepository.callback?.invoke(
                multipart.funAction.aliasName,
                ResultCode.uploadSuccess
            )
            AnalyticsLogger.log("AiService", "上传图片成功，进入排队，" +
                        " 开始获取图片-----")
            // The polled bean is returned as it is whatever its code, so callers read errorCode,
            // data and contentPath directly.
            val newBean =
                ServiceApis.getResult(bean.data, multipart.funAction)
            // 消息队列完成

            engineRepository.callback?.invoke(
                multipart.funAction.aliasName,
                ResultCode.resultReady
            )
            // 成功获取结果 -------------------------
            if (newBean.errorCode == ResultCode.success) {
                // 成功获取结果埋点
                AnalyticsLogger.event(options.successGetResultAnal)
                // The aggregate event is skipped when the stage's event name contains the fixed
                // marker substring, the same rule used for every paired event here.
                if (!options.successGetResultAnal.contains("腾讯视频换脸")) {
                    AnalyticsLogger.event("总_成功率_服务器完成")
                }
                // 成功，下载结束
                AnalyticsLogger.event(options.endServiceAnal)
                // The final-success event comes right after server completion because no download
                // stage follows on this path.
                if (!options.endServiceAnal.contains("腾讯视频换脸")) {
                    AnalyticsLogger.event("总_成功率_成功")
                }
            }

            return@block newBean
        } catch (e: Throwable) {
            e.printStackTrace()
            val msg = e.message
            if (e.message == "bucket upload fail") {
                return@block AiServiceResultBean(
                    ResultCode.bucketUploadFail, msg ?: "", ""
                )
            }
            when {
                // Substring matching means any non-IO message containing "403" is reported as 403;
                // the check order 403, 404, 500 matters.
                e !is IOException && msg?.contains("403") == true -> {
                    return@block AiServiceResultBean(
                        403, msg, ""
                    )
                }
                e !is IOException && msg?.contains("404") == true -> {
                    return@block AiServiceResultBean(404, msg, "")
                }
                e !is IOException && msg?.contains("500") == true -> {
                    return@block AiServiceResultBean(500, msg, "")
                }
                // Here any IOException, not only ConnectException, counts as a network error, so
                // otherError is left for non-IO throwables with no recognized code in the message.
                e is ConnectException
                        || e is retrofit2.HttpException
                        || e is com.jakewharton.retrofit2.adapter.rxjava2.HttpException
                        || e is HttpRetryException
                        || e is IOException -> {
                    return@block AiServiceResultBean(
                        ResultCode.networkError, msg ?: "", ""
                    )
                }
                else -> {
                    return@block AiServiceResultBean(
                        ResultCode.otherError, msg ?: "", ""
                    )
                }
            }
        }
    }
    val startTime = System.currentTimeMillis()

    AnalyticsLogger.log("AiService", "超时时间" + options.timeout)
    // 超时回调收集
    val result = withTimeoutOrNull(options.timeout, block)

    // Only analytics runs in this try, and a logging failure is printed and swallowed.
    try {
        // A null means the timeout fired before the block returned.
        if (result == null) {
            // 挂起异常流程上报数据（超时退出比例上报）
            AnalyticsLogger.event(options.timeoutAnal)
            if (!options.timeoutAnal.contains("腾讯视频换脸")) {
                AnalyticsLogger.event("总_成功率_超时退出")
            }
            return AiServiceResultBean
                .timeoutResult()
        } else {
            // 判断如果不成功，上报数据（成功率上报）
            if (result.errorCode != ResultCode.success) {
                AnalyticsLogger.event(options.jobFailAnal)
                if (!options.jobFailAnal.contains("腾讯视频换脸")) {
                    AnalyticsLogger.event("总_成功率_失败")
                }
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    // failResult is reached only when the timeout branch's logging threw before its return.
    return result ?: AiServiceResultBean
        .failResult()
}
