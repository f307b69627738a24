/*
 * Runs one remote AI job from start to finish on the IO dispatcher. It builds a multipart request
 * from the provider's parts and uploads it, waits for the server result, then downloads any
 * returned file URLs and rewrites the result's paths to local files. The whole pipeline runs
 * inside options.timeout: a timeout gives a timeout result, and any other throwable except
 * cancellation becomes an AiServiceResultBean with an error code instead of propagating. Progress
 * goes to the optional callback, and analytics events are logged at each stage and again after the
 * timeout check.
 */
package com.sysalor.aiservice.repository.volcano

import com.sysalor.aiservice.api.MultipartBuilderFactory
import com.sysalor.aiservice.api.MultipartHelper
import com.sysalor.aiservice.api.ResultCode
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.api.UploadApi
import com.sysalor.aiservice.api.failResult
import com.sysalor.aiservice.api.timeoutResult
import com.sysalor.aiservice.bean.AiServiceDataBean
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.net.RetrofitClient
import com.google.gson.Gson
import multipart.MultipartProvider
import analytics.AnalyticsLogger
import util.StringCodec
import java.io.IOException
import java.net.ConnectException
import java.net.HttpRetryException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * Holds the progress callback used by every job started through the same instance, including the
 * top-level startService02 helper, which reads it through the instance passed to it.
 */
class EngineRepository {

    /**
     * Receives the action's alias name and a ResultCode progress value; when null no progress is
     * reported. Each invoke reads the current value, so setting it again changes what running jobs
     * report from then on.
     */
    var callback: ((String, Any?) -> Unit)? = null

    companion object {
        /**
         * Lazily built shared instance; Kotlin's default lazy mode synchronizes the first access,
         * so concurrent first callers get the same object.
         */
        val instance: EngineRepository by lazy { EngineRepository() }
    }

    /**
     * Delegates unchanged to startService, so the caller picks the path given to
     * ServiceApis.buildUrl.
     */
    suspend fun start(
        url: String,
        options: AiServiceOptions,
        multipart: MultipartProvider
    ): AiServiceResultBean {
        return startService(url, options, multipart)
    }

    /**
     * Suspends until the pipeline returns or the timeout fires, running the blocking network and
     * file work on Dispatchers.IO rather than the caller's dispatcher.
     */
    suspend fun startService(
        url: String,
        options: AiServiceOptions,
        multipart: MultipartProvider,
    ): AiServiceResultBean {
        return withContext(Dispatchers.IO) {
            AnalyticsLogger.log("AiService", "超时时间" + options.timeout)
            // Pipeline body run under withTimeoutOrNull below; each return@block is the job
            // result, and the catch at the end maps thrown errors to codes.
            val block: suspend CoroutineScope.() -> AiServiceResultBean = block@{
                try {
                    ServiceApis.prepare()

                    with(AnalyticsLogger) {
                        // 开始上传埋点
                        event(options.startServiceAnal)
                        //总流程
                        if (!options.startServiceAnal.contains("腾讯视频换脸")) {
                            // The aggregate event is skipped when the stage's event name contains
                            // the fixed marker substring; every paired event in this method
                            // follows the same rule.
                            event("总_成功率_上传")
                        }
                    }
                    val token = ServiceApis.buildUrl(url)
                    val builder =
                        MultipartBuilderFactory.create()
                    // 动态传参数
                    MultipartHelper.addToBuilder(builder, multipart.getMultipartBodyParts())
                    // 本地回调（进行端上打点）
                    AnalyticsLogger.log("AiService", "开始上传图片")
                    // Callbacks fire in this order: uploadStart here, uploadSuccess after a good
                    // upload, resultReady after polling returns. A failed upload stops after
                    // uploadStart.
                    callback?.invoke(multipart.action.aliasName, ResultCode.uploadStart)
                    //上传图片
                    val uploadApiService = RetrofitClient.instance.create(UploadApi::class.java)
                    val bean = uploadApiService.upload(token, builder.build().parts)

                    // The upload fails when the code is not success or no job data came back,
                    // because that data is what getResult polls with. The server's own code and
                    // message are returned unchanged.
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
                    AnalyticsLogger.log("AiService", "上传图片成功，进入排队，" +
                                " 开始获取图片-----")
                    callback?.invoke(multipart.action.aliasName, ResultCode.uploadSuccess)
                    // 上传成功，消息队列等待 -----------------------
                    val newBean =
                        ServiceApis.getResult(bean.data, multipart.action)
                    // 消息队列完成
                    callback?.invoke(multipart.action.aliasName, ResultCode.resultReady)

                    // Stops early only when the code is a failure and both data and contentPath
                    // are empty. A failing code with some payload still goes through the parsing
                    // and downloads below, which can overwrite errorCode with success.
                    if (newBean.errorCode != ResultCode.success
                        && newBean.data.isEmpty()
                        && newBean.contentPath.isEmpty()) {
                        return@block newBean
                    }

                    // 成功获取结果埋点
                    AnalyticsLogger.event(options.successGetResultAnal)
                    if (!options.successGetResultAnal.contains("腾讯视频换脸")) {
                        AnalyticsLogger.event("总_成功率_服务器完成")
                    }

                    // 成功获取结果 -------------------------

                    if (newBean.data.startsWith("{")) {
                        // A JSON parse or per-item failure is rethrown here and handled by the
                        // outer catch, so the job is not marked success.
                        try {
                            // Object-form data is parsed into AiServiceDataBean. Each item's
                            // remote downloadPath is fetched in order and replaced in place by the
                            // local file path.
                            newBean.dataObj =
                                Gson().fromJson(newBean.data, AiServiceDataBean::class.java)

                            newBean.dataObj?.let {
                                // 逐个下载 data 里面的 downloadPath
                                for (i in it.data) {
                                    val downloadPath =
                                        (i.downloadPath ?: "").trim()

                                    val parseDownloadPath = StringCodec.encode(downloadPath)
                                    // 下载完成，返回下载的本地路径
                                    val file = ServiceApis.download(
                                        downloadPath,
                                        parseDownloadPath,
                                    )
                                    if (file.isNullOrEmpty()) {
                                        newBean.errorCode = ResultCode.downloadFail
                                        return@block newBean
                                    }
                                    i.downloadPath = file
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            throw e
                        }
                        // Reached after every item downloaded, and also when the parsed bean has
                        // no items.
                        newBean.errorCode = ResultCode.success
                        AnalyticsLogger.event(options.endServiceAnal)
                        if (!options.endServiceAnal.contains("腾讯视频换脸")) {
                            AnalyticsLogger.event("总_成功率_成功")
                        }
                        return@block newBean
                    }

                    // data = ["", ""]
                    if (newBean.data.startsWith("[")) {
                        // Array-form data holds two URLs. Every bracket is stripped and the text
                        // split on commas, so "[a.png, b.json]" gives "a.png" as the content file
                        // and "b.json" as the data file after trimming. With fewer than two
                        // entries, list[1] throws and the outer catch reports otherError.
                        val nData = newBean.data.replace("[", "").replace("]", "")
                        val list = nData.split(",")
                        val parseContentPath = StringCodec.encode(list[0].trim())
                        val parseData = StringCodec.encode(list[1].trim())
                        val contentPathFile = ServiceApis.download(
                            list[0].trim(),
                            parseContentPath,
                        )
                        // The second download is attempted even when the first one failed.
                        val dataFile = ServiceApis.download(
                            list[1].trim(),
                            parseData,
                        )

                        if (contentPathFile.isNullOrEmpty() || dataFile.isNullOrEmpty()
                        ) {
                            newBean.errorCode = ResultCode.downloadFail
                        } else {
                            // 成功，下载结束
                            newBean.errorCode = ResultCode.success

                            AnalyticsLogger.event(options.endServiceAnal)
                            if (!options.endServiceAnal.contains("腾讯视频换脸")) {
                                AnalyticsLogger.event("总_成功率_成功")
                            }
                        }

                        // Both fields are overwritten even on failure, so a failed download leaves
                        // an empty string where the remote URL was.
                        newBean.contentPath = contentPathFile ?: ""
                        newBean.data = dataFile ?: ""
                        return@block newBean
                    }

                    // A contentPath holding a JSON object is unpacked: imageData replaces
                    // contentPath and maskData is stored separately, and missing keys leave those
                    // fields as they were. Malformed JSON throws and ends in the outer catch.
                    if (newBean.contentPath.startsWith("{")) {
                        val json = JSONObject(newBean.contentPath)
                        if (json.has("imageData")) {
                            newBean.contentPath = json.getString("imageData")
                        }
                        if (json.has("maskData")) {
                            newBean.maskData = json.getString("maskData")
                        }
                    }

                    // A contentPath that does not start with http, including an empty one, is
                    // returned as it is and counted as success without any download.
                    if (!newBean.contentPath.startsWith("http")) {
                        newBean.errorCode = ResultCode.success
                        AnalyticsLogger.event(options.endServiceAnal)
                        if (!options.endServiceAnal.contains("腾讯视频换脸")) {
                            AnalyticsLogger.event("总_成功率_成功")
                        }
                        return@block newBean
                    }

                    // The encoded form of the URL is passed to download alongside the raw URL.
                    val parseContentPath = StringCodec.encode(newBean.contentPath)

                    AnalyticsLogger.log("AiService", "获取图片链接成功" + "开始下载")
                    // 下载完成，返回下载的本地路径
                    val file = ServiceApis.download(
                        newBean.contentPath,
                        parseContentPath,
                    )

                    if (!file.isNullOrEmpty()) {
                        AnalyticsLogger.log(
                            "AiService",
                            "图片或者视频下载完成" + "-file:" + file,
                        )
                        newBean.errorCode = ResultCode.success
                        AnalyticsLogger.event(options.endServiceAnal)
                        if (!options.endServiceAnal.contains("腾讯视频换脸")) {
                            AnalyticsLogger.event("总_成功率_成功")
                        }
                    } else {
                        newBean.errorCode = ResultCode.downloadFail
                    }
                    // On failure contentPath becomes empty rather than keeping the remote URL.
                    newBean.contentPath = file ?: ""
                    return@block newBean
                } catch (e: Throwable) {
                    // Rethrown so that the cancellation withTimeoutOrNull raises on timeout ends
                    // the block and yields null. Catching it would turn a timeout into an ordinary
                    // error result.
                    if (e is CancellationException) throw e
                    e.printStackTrace()
                    val msg = e.message
                    // Matched on the exact message text, before the status-code checks.
                    if (e.message == "bucket upload fail") {
                        return@block AiServiceResultBean(
                            ResultCode
                                .bucketUploadFail, msg ?: "", ""
                        )
                    }
                    when {
                        // Codes are read as substrings of the message, so any non-IO message
                        // containing "403", for example inside a URL or id, maps to 403. The order
                        // 403, 404, 500 decides which code wins when several appear.
                        e !is IOException && msg?.contains("403") == true -> {
                            return@block AiServiceResultBean(403, msg, "")
                        }
                        e !is IOException && msg?.contains("404") == true -> {
                            return@block AiServiceResultBean(404, msg, "")
                        }
                        e !is IOException && msg?.contains("500") == true -> {
                            return@block AiServiceResultBean(500, msg, "")
                        }
                        // IOExceptions skip the status checks above. ConnectException is one of
                        // them and lands here, while other IOException types fall to otherError.
                        // retrofit2.HttpException is not an IOException and its message carries
                        // the HTTP status, so 403, 404 and 500 responses are caught above and
                        // other statuses land here.
                        e is ConnectException
                                || e is retrofit2.HttpException
                                || e is com.jakewharton.retrofit2.adapter.rxjava2.HttpException
                                || e is HttpRetryException -> {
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
            // 超时回调收集
            val result = withTimeoutOrNull(options.timeout, block)

            // Only analytics runs in this try. A throw from logging is printed and swallowed so
            // that a result is still returned.
            try {
                // A null means the timeout fired first, because a block that returns always yields
                // a non-null bean.
                if (result == null) {
                    // 挂起异常流程上报数据（超时退出比例上报）
                    AnalyticsLogger.event(options.timeoutAnal)
                    if (!options.timeoutAnal.contains("腾讯视频换脸")) {
                        AnalyticsLogger.event("总_成功率_超时退出")
                    }
                    return@withContext AiServiceResultBean
                        .timeoutResult()
                } else {
                    // 判断如果不成功，上报数据（成功率上报）
                    if (result.errorCode != ResultCode.success) {
                        // Any non-success code, such as downloadFail, networkError or a server
                        // code, counts as a job failure.
                        AnalyticsLogger.event(options.jobFailAnal)
                        if (!options.jobFailAnal.contains("腾讯视频换脸")) {
                            AnalyticsLogger.event("总_成功率_失败")
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // failResult is reached only when the timeout branch's logging threw before its
            // return.
            return@withContext result ?: AiServiceResultBean
                .failResult()
        }
    }

    suspend fun upload(
        options: AiServiceOptions,
        multipart: MultipartProvider
    ): AiServiceResultBean {
        // Runs the same pipeline and timeout with the fixed path v4/upload.
        return startService("v4/upload", options, multipart)
    }
}
