/*
 * Turns a finished job result into local files. It first unpacks a JSON contentPath, then
 * downloads the URLs held in data as an object list or a string array, or else a plain http
 * contentPath. The bean passed in is changed in place and returned with errorCode 0, or with 71011
 * when a download gives back no path. downloadStartTime is written here and read by startDownload
 * to work out the duration. Any throw is mapped to a new bean by its status text or exception
 * type.
 */
package com.sysalor.aiservice.repository

import com.sysalor.aiservice.api.ResultCode
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.bean.AiServiceDataBean
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.google.gson.Gson
import kotlin.jvm.internal.Ref
import analytics.AiSensorsAnalysis
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.HttpRetryException
import kotlin.coroutines.cancellation.CancellationException

/**
 * 下载处理结果（suspend）
 * 支持多个文件下载，JSON格式数据自动拆分为contentPath和data
 */
internal suspend fun downloadResult(
    ssAnalysisMap: MutableMap<String, @JvmSuppressWildcards Any>?,
    downloadStartTime: Ref.LongRef,
    data: AiServiceResultBean
): AiServiceResultBean {
    try {
        // Clearing these keeps values left from an earlier use of the map out of the start event;
        // startDownload sets them again after the stage ends.
        ssAnalysisMap?.put("status", "开始")
        ssAnalysisMap?.remove("#duration")
        ssAnalysisMap?.remove("fail_reason")
        AiSensorsAnalysis.trackEvent("ai_service_download", ssAnalysisMap ?: emptyMap())

        // Set after the start event, so the measured duration covers only the parsing and the
        // downloads.
        downloadStartTime.element = System.currentTimeMillis()

        if (data.contentPath.startsWith("{")) {
            val jsonObj = JSONObject(data.contentPath)
            if (jsonObj.has("imageData")) {
                data.contentPath = jsonObj.getString("imageData")
            } else if (jsonObj.has("musicUrl")) {
                data.contentPath = jsonObj.getString("musicUrl")
            } else {
                data.contentPath = ""
            }
            if (jsonObj.has("maskData")) {
                data.maskData = jsonObj.getString("maskData")
            }
        }

        // Only taken when contentPath is empty, so a URL kept by the step above takes priority
        // over an object payload.
        if (data.data.startsWith("{") && data.contentPath.isEmpty()) {
            try {
                val bean = Gson().fromJson(data.data, AiServiceDataBean::class.java)
                data.dataObj = bean
                bean ?: run {
                    data.errorCode = 0
                    return data
                }

                // Items download in order, and each downloadPath is replaced by its local file.
                // The first failure returns 71011 at once, leaving earlier items rewritten and
                // later ones still remote.
                for (item in bean.data) {
                    val ossPath = item.downloadPath ?: ""
                    val resultPath = AiSensorsAnalysis.getDownloadFilePath(ossPath.trim())
                    val file = ServiceApis.downloadFile(ossPath.trim(), resultPath)
                    if (file.isNullOrEmpty()) {
                        data.errorCode = 71011
                        return data
                    } else {
                        item.downloadPath = file
                    }
                }

                data.errorCode = 0
            } catch (e: Exception) {
                throw e
            }
        } else {
            if (data.data.startsWith("[")) {
                try {
                    // Fall back to splitting the raw text when it is not valid JSON
                    val dataList: List<String> = try {
                        // The fallback turns "[x, y]" into "x" and " y"; the trim at each use
                        // drops the space.
                        Gson().fromJson<List<String>>(data.data, StringListTypeToken().type)
                    } catch (e: Exception) {
                        data.data
                            .replace("[", "")
                            .replace("]", "")
                            .split(",")
                    }

                    // The first entry goes to contentPath, and a second entry replaces data with
                    // its local path. An empty list, or one with three or more entries, downloads
                    // nothing and still reports 0.
                    when (dataList.size) {
                        1 -> {
                            val resultPath = AiSensorsAnalysis.getDownloadFilePath(dataList[0].trim())
                            val filePath = ServiceApis.downloadFile(dataList[0].trim(), resultPath)
                            data.contentPath = filePath ?: ""

                            if (filePath.isNullOrEmpty()) {
                                data.errorCode = 71011
                            } else {
                                data.errorCode = 0
                            }
                        }
                        2 -> {
                            val resultPath1 = AiSensorsAnalysis.getDownloadFilePath(dataList[0].trim())
                            val filePath1 = ServiceApis.downloadFile(dataList[0].trim(), resultPath1)
                            data.contentPath = filePath1 ?: ""

                            val resultPath2 = AiSensorsAnalysis.getDownloadFilePath(dataList[1].trim())
                            val filePath2 = ServiceApis.downloadFile(dataList[1].trim(), resultPath2)
                            data.data = filePath2 ?: ""

                            // Both downloads run before this check, so one failure still leaves
                            // the other's local path set.
                            if (filePath1.isNullOrEmpty() || filePath2.isNullOrEmpty()) {
                                data.errorCode = 71011
                            } else {
                                data.errorCode = 0
                            }
                        }
                        else -> data.errorCode = 0
                    }
                } catch (e: Exception) {
                    throw e
                }
            } else {
                // Only an http contentPath is fetched here; any other value, such as an empty or
                // already local path, passes through with 0.
                if (data.contentPath.startsWith("http")) {
                    val resultPath = AiSensorsAnalysis.getDownloadFilePath(data.contentPath)
                    AiSensorsAnalysis.log("AiService", "获取图片链接成功开始下载")
                    val filePath = ServiceApis.downloadFile(data.contentPath, resultPath)
                    if (filePath != null && filePath.isNotEmpty()) {
                        AiSensorsAnalysis.log("AiService", "图片或者视频下载完成-file:$filePath")
                        data.contentPath = filePath
                        data.errorCode = 0
                    } else {
                        data.contentPath = ""
                        data.errorCode = 71011
                    }
                } else {
                    data.errorCode = 0
                }
            }
        }
    } catch (e: Throwable) {
        // Lets the timeout from withTimeoutOrNull in startDownload propagate instead of becoming
        // an error bean.
        if (e is CancellationException) throw e
        e.printStackTrace()
        // Message text of a non-IO error is checked before exception type.
        return when {
            // Retrofit's HttpException is not an IOException and its message carries the status.
            // So "HTTP 404 Not Found" gives 404, while "HTTP 502 Bad Gateway" reaches networkError
            // by its type. Changes already made to data are not carried into the new bean.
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
    return data
}
