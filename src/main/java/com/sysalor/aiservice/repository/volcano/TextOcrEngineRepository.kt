/*
 * Runs an OCR job as an upload followed by a result fetch, on the IO dispatcher and under the
 * timeout from options. startService checks the token, uploads the provider's multipart parts to
 * the built URL, and sends the returned data with the provider's action to ServiceApis.getResult.
 * When the upload fails, the upload's code and message become the result. Thrown errors other than
 * cancellation become an error bean, and a timeout yields null. Analytics events then report a
 * timeout, a failure or the elapsed seconds, and null is replaced by AiServiceResultBean.error().
 * startOcr calls startService with a fixed path.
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
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.math.round

class TextOcrEngineRepository {

    companion object {
        /**
         * Lazily created shared instance. The class keeps no fields, so calls share no state
         * through it.
         */
        val instance by lazy { TextOcrEngineRepository() }
    }

    /**
     * 统一的fun调用方法
     *
     * @param url 调用的地址
     * @param options 相关配置信息
     * @param multipart 构造请求需要的数据
     *
     */
    suspend fun startService(
        url: String,
        options: AiServiceOptions,
        multipart: MultipartProvider
    ): AiServiceResultBean {
        return withContext(Dispatchers.IO) {
            // Taken before the timeout block, so the reported duration covers the token check, the
            // upload and the result fetch.
            val tStart = System.currentTimeMillis()
            var result: AiServiceResultBean?
            AnalyticsLogger.log("AiService", "超时时间${options.timeout}")
            // Becomes null only when options.timeout elapses, because every path inside the block
            // returns a bean or rethrows cancellation.
            result = withTimeoutOrNull(options.timeout) {
                try {
                    ServiceApis.checkToken()

                    AnalyticsLogger.event(options.startServiceAnal)
                    val apiUrl = ServiceApis.buildUrl(url)

                    val multipartBuilder = MultipartBuilderFactory.create()
                    MultipartHelper.addParts(multipartBuilder, multipart.getMultipartBodyParts())

                    AnalyticsLogger.log("AiService", "开始上传图片")
                    val uploadApi: UploadApi = RetrofitClient.instance
                        .create(UploadApi::class.java)

                    val serviceBean = uploadApi.uploadImage(
                        apiUrl,
                        multipartBuilder.build().parts
                    )
                    AnalyticsLogger.log("AiService", "结果返回-serviceBean:${serviceBean}")

                    var result: AiServiceResultBean
                    // Both checks must pass because data is the handle passed to getResult. A
                    // success code with null or empty data still takes the failure branch.
                    if (serviceBean.code == ResultCode.success && serviceBean.data?.isNotEmpty() == true) {
                        AnalyticsLogger.event(
                            options.uploadSuccessAnal
                        )

                        AnalyticsLogger.log(
                            "AiService",
                            "上传图片成功，进入排队， 开始获取文字识别内容-----"
                        )
                        // The !! cannot throw here, because the condition above already required
                        // data to be non-null.
                        result = ServiceApis.getResult(serviceBean.data!!, multipart.action)
                        if (result.errorCode == ResultCode.success) {
                            AnalyticsLogger.log(
                                "AiService",
                                "获取文字识别成功"
                            )
                            AnalyticsLogger.event(options.successGetResultAnal)
                        }
                    } else {
                        AnalyticsLogger.log(
                            "AiService",
                            "上传成功:message :${serviceBean.message}"
                        )
                        AnalyticsLogger.log("AiService", "服务器排队失败")
                        AnalyticsLogger.event(options.uploadFailedAnal)
                        // Keeps the server's code, and uses an empty message when the server sent
                        // none.
                        result = AiServiceResultBean(serviceBean.code, serviceBean.message ?: "", "")
                    }

                    result
                } catch (e: Throwable) {
                    // A timeout surfaces here as a CancellationException. Rethrowing it lets
                    // withTimeoutOrNull return null. Catching it would instead report an ordinary
                    // error and skip the timeout event.
                    if (e is CancellationException) throw e
                    e.printStackTrace()
                    AiServiceResultBean(ResultCode.error, e.message ?: "", "")
                }
            }

            // 分析数据上报
            try {
                if (result == null) {
                    AnalyticsLogger.event(options.timeoutAnal)
                }

                if (result != null) {
                    if (result.errorCode != ResultCode.success) {
                        AnalyticsLogger.event(options.jobFailAnal)
                    }
                }

                if (result != null) {
                    if (result.errorCode == ResultCode.success) {
                        val tEnd = System.currentTimeMillis()
                        val diff = tEnd - tStart
                        // Elapsed milliseconds are rounded to whole seconds for the event name.
                        // For example, 1400 ms gives 1 and 1600 ms gives 2, producing prefix_耗时_2.
                        val t = round(diff.toDouble() / 1000).toInt()

                        AnalyticsLogger.event(
                            options.jobTimePrefixAnal + "_" + "耗时" + "_" + t
                        )
                    }
                }
            } catch (e: Throwable) {
                // Analytics failures are only printed, so they never replace the job's result.
                e.printStackTrace()
            }

            // A timed-out job is returned as AiServiceResultBean.error().
            result ?: AiServiceResultBean.error()
        }
    }

    suspend fun startOcr(
        options: AiServiceOptions,
        multipart: MultipartProvider
    ): AiServiceResultBean {
        // The relative path is turned into the full URL by ServiceApis.buildUrl inside
        // startService.
        return startService("v4/ocr", options, multipart)
    }
}
