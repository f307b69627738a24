/*
 * Runs the three network steps of an AI service job (upload, fetching the job result by key,
 * downloading the produced files) on the IO dispatcher, each bounded by the timeout in
 * AiServiceOptions. Each start method wraps its private worker in withTimeoutOrNull and passes the
 * outcome to finish, which turns a null (timed-out) outcome into a timeout result and logs failure
 * events. The workers catch their own exceptions and map them to result beans, mostly through
 * errorResult, so callers get a bean back. Analytics events come from the option's event names,
 * plus a shared aggregate event unless that name contains one fixed marker substring.
 */
package com.sysalor.aiservice.repository.volcano

import com.sysalor.aiservice.api.MultipartBuilderFactory
import com.sysalor.aiservice.api.MultipartHelper
import com.sysalor.aiservice.api.ResultCode
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.api.UploadApi
import com.sysalor.aiservice.bean.AiServiceDataBean
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.net.RetrofitClient
import com.google.gson.Gson
import provider.MultipartProvider
import analytics.AnalyticsLogger
import utils.FileNameUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.HttpRetryException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Holds no state of its own. Every call works only on its arguments and the ServiceApis,
 * RetrofitClient and AnalyticsLogger singletons.
 */
internal class EngineSubStepRepository {
    companion object {
        /**
         * Built once on first access. The default lazy mode synchronizes that first construction
         * across threads.
         */
        val instance by lazy {
            EngineSubStepRepository()
        }
    }


    /**
     * Downloads the files referenced by a result that was already fetched, and returns the same
     * bean updated in place with local paths and an error code.
     */
    suspend fun startDownloadService(
            bean: AiServiceResultBean,
            serviceOptions: AiServiceOptions
    ): AiServiceResultBean =
            withContext(Dispatchers.IO) {
                // A timeout or a non-positive timeout makes withTimeoutOrNull return null, and
                // finish then answers with AiServiceResultBean.timeoutResult().
                finish(
                        withTimeoutOrNull(serviceOptions.timeout) { downloadResult(bean, serviceOptions) },
                        serviceOptions
                )
            }


    /**
     * Fetches the job result for a key, then records timeout or failure analytics through finish.
     */
    suspend fun startObtainService(
            key: String,
            serviceOptions: AiServiceOptions
    ): AiServiceResultBean =
            withContext(Dispatchers.IO) {
                finish(
                        withTimeoutOrNull(serviceOptions.timeout) {
                            // obtainResult rethrows cancellation, so an expired timeout reaches
                            // withTimeoutOrNull and becomes null instead of being turned into an
                            // error bean.
                            obtainResult(key, serviceOptions)
                        },
                        serviceOptions
                )
            }


    /**
     * Uploads the multipart parts from the provider to the transaction path resolved from url. A
     * successful upload carries the server's returned data in contentPath.
     */
    suspend fun startUploadService(
            url: String,
            options: AiServiceOptions,
            multipartProvider: MultipartProvider
    ): AiServiceResultBean =
            withContext(Dispatchers.IO) {
                AnalyticsLogger.log("AiService", "超时时间" + options.timeout)
                finish(
                        withTimeoutOrNull(options.timeout) {
                            uploadResult(options, url, multipartProvider)
                        },
                        options
                )
            }


    /**
     * Maps a null result to a timeout result. A non-null result is returned unchanged, and
     * non-success codes only add failure events.
     */
    private fun finish(
            result: AiServiceResultBean?,
            options: AiServiceOptions
    ): AiServiceResultBean {
        // Any exception thrown while logging is swallowed. If that happens in the null branch
        // before its return, the method falls through to failResult instead of timeoutResult.
        try {
            //成功，失败，异常退出，超时退出
            if (result == null) {
                AnalyticsLogger.logEvent(options.timeoutAnal)
                if (!options.timeoutAnal.contains("腾讯视频换脸")) {
                    AnalyticsLogger.logEvent("总_成功率_超时退出")
                }
                return AiServiceResultBean.timeoutResult()
            } else if (result.errorCode != ResultCode.success()) {
                AnalyticsLogger.logEvent(options.jobFailAnal)
                if (!options.jobFailAnal.contains("腾讯视频换脸")) {
                    AnalyticsLogger.logEvent("总_成功率_失败")
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Reached for a non-null result or after a swallowed logging error. Only the second case
        // can still see null here.
        return result ?: AiServiceResultBean.failResult()
    }

    /**
     * Chooses the download shape from the text layout: data starting with "{" is a JSON list of
     * entries, data starting with "[" holds two comma-separated URLs, and anything else means
     * contentPath is a single URL or a JSON wrapper around one.
     */
    private suspend fun downloadResult(
            result: AiServiceResultBean,
            serviceOptions: AiServiceOptions
    ): AiServiceResultBean {
        return try {
            //获取多张图片
            if (result.data.startsWith("{")) {
                // Entries are downloaded one by one, and each downloadPath is overwritten with its
                // local path. On the first failed download the method returns downloadFailed at
                // once, so earlier entries already hold local paths and later ones keep their
                // remote URLs.
                result.dataObj = Gson().fromJson(result.data, AiServiceDataBean::class.java)
                result.dataObj?.run {
                    this.data.forEach {
                        val remoteUrl = it.downloadPath ?: ""
                        val completeFileName = FileNameUtil.getFileName(remoteUrl.trim())
                        val localPath =
                                ServiceApis.download(remoteUrl.trim(), completeFileName)
                        if (localPath.isNullOrEmpty()) {
                            /* 失败状态 */
                            result.errorCode = ResultCode.downloadFailed()
                            return result
                        } else
                            it.downloadPath = localPath
                    }
                }
                result.errorCode = ResultCode.success()
                return result
            } else {
                //获取两张图片
                if (result.data.startsWith("[")) {
                    // Every bracket in the string is stripped, and the string is split on commas.
                    // For example "[a.jpg, b.jpg]" gives "a.jpg" and " b.jpg", and trim removes
                    // the space. A string with only one item makes pathList[1] throw, and the
                    // catch below maps that through errorResult.
                    val pathList =
                            result.data.replace("[", "").replace("]", "").split(",")
                    val completeFileName1 =
                            FileNameUtil.getFileName(pathList[0].trim())
                    val completeFileName2 =
                            FileNameUtil.getFileName(pathList[1].trim())
                    // Both downloads run one after another, even when the first one fails.
                    val localPath1 = ServiceApis.download(pathList[0].trim(), completeFileName1)
                    val localPath2 = ServiceApis.download(pathList[1].trim(), completeFileName2)
                    if (localPath1.isNullOrEmpty() || localPath2.isNullOrEmpty()) {
                        /* 失败状态 */
                        result.errorCode = ResultCode.downloadFailed()
                    } else {
                        serviceOptions.run {
                            //成功下载，上报指标
                            AnalyticsLogger.logEvent(endServiceAnal)
                            if (!endServiceAnal.contains("腾讯视频换脸")) {
                                AnalyticsLogger.logEvent("总_成功率_成功")
                            }
                        }
                        result.errorCode = ResultCode.success()
                    }
                    // On success the first local file goes into contentPath and the second into
                    // data. A failed download leaves an empty string in its slot.
                    result.contentPath = localPath1 ?: ""
                    result.data = localPath2 ?: ""
                    return result
                } else {
                    //单张图片，走这里
                    if (result.contentPath.startsWith("{")) {
                        // If contentPath is a JSON object, its imageData becomes the URL to
                        // download. maskData is only copied onto the bean here and is not
                        // downloaded.
                        val jsonObject = JSONObject(result.contentPath)
                        if (jsonObject.has("imageData")) {
                            result.contentPath = jsonObject.getString("imageData")
                        }
                        if (jsonObject.has("maskData")) {
                            result.maskData = jsonObject.getString("maskData")
                        }
                    }
                    val completeFileName =
                            FileNameUtil.getFileName(result.contentPath)
                    AnalyticsLogger.log("AiService", "获取图片链接成功开始下载")
                    val localPath = ServiceApis.download(
                            result.contentPath,
                            completeFileName
                    )
                    if (localPath.isNullOrEmpty()) {
                        /* 失败状态 */
                        result.errorCode = ResultCode.downloadFailed()
                    } else {
                        AnalyticsLogger.log("AiService", "图片或者视频下载完成-file:${localPath}")
                        serviceOptions.run {
                            //成功下载，上报指标
                            AnalyticsLogger.logEvent(endServiceAnal)
                            if (!endServiceAnal.contains("腾讯视频换脸")) {
                                AnalyticsLogger.logEvent("总_成功率_成功")
                            }
                        }
                        result.errorCode = ResultCode.success()
                    }
                    // The remote URL in contentPath is replaced by the local path, or by an empty
                    // string when the download failed.
                    result.contentPath = localPath ?: ""
                    return result
                }
            }
        } catch (e: Throwable) {
            errorResult(e)
        }
    }

    /**
     * Returns the server's job result unchanged. Only the analytics depend on its content.
     */
    private suspend fun obtainResult(
            key: String,
            serviceOptions: AiServiceOptions
    ): AiServiceResultBean {
        return try {
            AnalyticsLogger.log("AiService", "上传图片成功，进入排队， 开始获取图片-----")
            val jobResult = ServiceApis.getResult(key)
            // A result counts as failed only when the code is not success and both data and
            // contentPath are empty. So a non-success code that still carries data is logged as a
            // server completion.
            if (jobResult.errorCode != ResultCode.success() && jobResult.data.isEmpty() && jobResult.contentPath.isEmpty()) {
                /* 失败 */
            } else {
                /* 成功 */
                AnalyticsLogger.logEvent(serviceOptions.successGetResultAnal)
                if (!serviceOptions.successGetResultAnal.contains("腾讯视频换脸")) {
                    AnalyticsLogger.logEvent("总_成功率_服务器完成")
                }
            }
            jobResult
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            errorResult(e)
        }
    }

    private suspend fun uploadResult(
            options: AiServiceOptions,
            url: String,
            multipartProvider: MultipartProvider
    ): AiServiceResultBean {
        return try {
            // Order of steps: prepare, log the start event, resolve the transaction path from url,
            // build the multipart parts, then upload.
            ServiceApis.prepare()
            AnalyticsLogger.logEvent(options.startServiceAnal)
            if (!options.startServiceAnal.contains("腾讯视频换脸")) {
                AnalyticsLogger.logEvent("总_成功率_上传")
            }

            val transaction = ServiceApis.getUploadPath(url)

            val bodyBuilder = MultipartBuilderFactory.createBuilder()
            val parts = multipartProvider.provideParts()
            MultipartHelper.addParts(bodyBuilder, parts)

            //上传图片
            AnalyticsLogger.log("AiService", "开始上传图片")
            val resultBean =
                    RetrofitClient.instance().create(UploadApi::class.java) as UploadApi
            val requestBody = bodyBuilder.build().parts
            val upload = resultBean.upload(transaction, requestBody)
            // Success needs both a success code and non-empty returned data. A success code with
            // empty data takes the failure branch.
            if (upload.code == ResultCode.success() && !upload.data.isNullOrEmpty()) {
                //上传成功
                options.run {
                    //上报指标
                    AnalyticsLogger.logEvent(uploadSuccessAnal)
                    if (!uploadSuccessAnal.contains("腾讯视频换脸")) {
                        AnalyticsLogger.logEvent("总_成功率_上传成功")
                    }
                }

                // The returned data is placed in contentPath. message falls back to an empty
                // string when the server sends none.
                AiServiceResultBean(
                        code = upload.code,
                        message = upload.message
                                ?: "",
                        contentPath = upload.data
                )
            } else {
                AnalyticsLogger.log("AiService", "上传成功:message :${upload.message}")
                //上传失败上报指标
                AnalyticsLogger.log("AiService", "服务器排队失败")
                options.run {
                    AnalyticsLogger.logEvent(uploadFailedAnal)
                }
                AiServiceResultBean(upload.code, upload.message
                        ?: "", "")
            }
        } catch (e: Throwable) {
            // Unlike errorResult, only the exact bucket message gets its own code here. Every
            // other exception, network ones included, becomes serviceError.
            e.printStackTrace()
            AiServiceResultBean(
                    if (e.message == "bucket upload fail") ResultCode.bucketUploadFailed() else ResultCode.serviceError(),
                    e.message
                            ?: "", ""
            )
        }
    }

    /**
     * Turns a caught exception into a result bean. The error code is chosen from the message text
     * first and from the exception type second, and the message is kept as the bean's message.
     */
    private fun errorResult(e: Throwable): AiServiceResultBean {
        e.printStackTrace()
        // Order matters. The exact bucket message is checked first, then any message containing
        // "403", "404" or "500" that is not an IOException, and only then the exception type.
        return when {
            //上传失败
            e.message == "bucket upload fail" -> {
                AiServiceResultBean(
                        ResultCode.bucketUploadFailed(),
                        e.message ?: "", ""
                )
            }
            //403 错误
            e !is IOException && e.message?.contains("403") == true -> {
                // For example, a retrofit2.HttpException with message "HTTP 404 Not Found" is not
                // an IOException, so it gets code 404 here rather than networkError.
                AiServiceResultBean(
                        403,
                        e.message ?: "", ""
                )
            }
            //404 错误
            e !is IOException && e.message?.contains("404") == true -> {
                AiServiceResultBean(
                        404,
                        e.message ?: "", ""
                )
            }
            //500 错误
            e !is IOException && e.message?.contains("500") == true -> {
                AiServiceResultBean(
                        500,
                        e.message ?: "", ""
                )
            }
            //网络错误，捕获网络异常
            e is ConnectException
                    || e is HttpException
                    || e is com.jakewharton.retrofit2.adapter.rxjava2.HttpException
                    || e is HttpRetryException
                    || e is IOException -> {

                // Any IOException, even one whose message contains "500", ends up here. For
                // example a ConnectException with message "Failed to connect" becomes
                // networkError.
                AiServiceResultBean(
                        ResultCode.networkError(),
                        e.message ?: "", ""
                )
            }
            else -> {
                // Any other exception becomes serviceError, such as an index or JSON parsing error
                // from downloadResult whose message has none of the three status numbers.
                AiServiceResultBean(
                        ResultCode.serviceError(),
                        e.message ?: "", ""
                )
            }
        }
    }
}
