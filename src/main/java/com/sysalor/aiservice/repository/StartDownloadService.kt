/*
 * Turns an AI service result into local files. It normalizes contentPath and data, downloads each
 * remote link they hold through ServiceApis.download, and writes the saved local paths back into
 * the same fields. All of this runs under config.timeout. A timeout gives a null result, and any
 * thrown error is mapped to a new result bean by its message and exception type. Afterwards the
 * outcome is recorded in the shared ssAnalysisMap as an ai_service_download event, and the
 * matching options entries are logged. The passed-in data bean is changed in place and is returned
 * on every path that neither times out nor throws.
 */
package com.sysalor.aiservice.repository

import com.sysalor.aiservice.api.ResultCode
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceDataBean
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sysalor.aiservice.api.failResult
import com.sysalor.aiservice.api.timeoutResult
import java.io.IOException
import java.net.ConnectException
import java.net.HttpRetryException
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import util.StringCodec
import util.logAnal
import util.logInfo
import util.trackEvent

/**
 * The result is data with errorCode 0 when it succeeds or there is nothing to download, and 71011
 * when a download yields a null or empty path. A thrown error gives a new mapped bean, and a
 * timeout gives timeoutResult.
 */
internal suspend fun startDownloadService(
    config: AiServiceConfig,
    ssAnalysisMap: MutableMap<String, Any?>?,
    options: AiServiceOptions?,
    data: AiServiceResultBean
): AiServiceResultBean {
    // This stays 0 until the start event has been sent. The durations recorded after the timed
    // block are measured from it.
    var downloadStartTime: Long = 0
    val result = withTimeoutOrNull(config.timeout) {
        try {
            // Duration and failure reason are cleared so that values left in the shared map by an
            // earlier call are not sent with the start event.
            ssAnalysisMap?.put("status", "开始")
            ssAnalysisMap?.remove("#duration")
            ssAnalysisMap?.remove("fail_reason")
            trackEvent("ai_service_download", ssAnalysisMap)
            downloadStartTime = System.currentTimeMillis()

            // 解析JSON格式：{"maskData":"...","imageData":"..."}
            if (data.contentPath.startsWith("{")) {
                // Malformed JSON throws here and is handled by the outer catch like any other
                // error.
                val jsonObj = JSONObject(data.contentPath)
                // 检查是否有imageData或musicUrl字段
                if (jsonObj.has("imageData")) {
                    // imageData takes priority over musicUrl. With neither field, contentPath
                    // becomes empty, which lets the JSON data branch below run. Example:
                    // {"imageData":"a","maskData":"m"} leaves contentPath "a" and maskData "m".
                    data.contentPath = jsonObj.getString("imageData")
                } else if (jsonObj.has("musicUrl")) {
                    data.contentPath = jsonObj.getString("musicUrl")
                } else {
                    data.contentPath = ""
                }
                // 检查是否有maskData字段
                if (jsonObj.has("maskData")) {
                    data.maskData = jsonObj.getString("maskData")
                }
            }

            // The branch order matters. The JSON-object branch needs an empty contentPath, the
            // array branch is tried next, and only otherwise is contentPath itself downloaded.
            if (data.data.startsWith("{") && data.contentPath.isEmpty()) {
                // 兼容处理data的格式为json
                // {"code": 0, "message": "Success", "data": {"data": [{"downloadPath": "..."}]}}
                try {
                    // A parse error is dropped and leaves the fallback to run; anything thrown once
                    // dataObj is set goes on to the outer catch.
                    data.dataObj =
                        Gson().fromJson<AiServiceDataBean>(data.data, AiServiceDataBean::class.java)
                    var errorCode = 0
                    data.dataObj?.data?.forEach {
                        val downloadPath = (it.downloadPath ?: "").trim()
                        // The entries are downloaded in order, each from its trimmed link. The
                        // first null or empty path stops the loop and returns 71011, and entries
                        // before it keep their rewritten local paths.
                        val filePath = ServiceApis.download(downloadPath, StringCodec.encode(downloadPath))
                        if (filePath.isNullOrEmpty()) {
                            errorCode = 71011
                            return@withTimeoutOrNull data.apply {
                                this.errorCode = errorCode
                            }
                        } else {
                            it.downloadPath = filePath
                        }
                    }
                } catch (e: Exception) {
                    if (data.dataObj != null) throw e
                }
                // This runs only when Gson failed, so dataObj is still null. After a successful
                // Gson parse the code skips this and returns errorCode 0 with dataObj's paths
                // rewritten.
                if (data.contentPath.isEmpty() && data.dataObj == null) {
                    try {
                        val jsonObject = JSONObject(data.data)
                        val newDataJson = jsonObject.optJSONArray("data");
                        // This handles a data array of plain strings. An array of objects, an
                        // empty array or more than two entries downloads nothing and still ends
                        // with errorCode 0.
                        if (newDataJson != null && newDataJson.length() > 0 && (newDataJson.opt(0) is String)) {
                            when (newDataJson.length()) {
                                1 -> {
                                    val downloadPath = newDataJson.optString(0).trim()
                                    val filePath = ServiceApis.download(downloadPath, StringCodec.encode(downloadPath))
                                    data.contentPath = filePath ?: ""
                                    if (filePath.isNullOrEmpty()) {
                                        return@withTimeoutOrNull data.apply {
                                            errorCode = 71011
                                        }
                                    }
                                }

                                // Both links are downloaded before either result is checked, so
                                // the second download runs even if the first failed. contentPath
                                // gets the first local path and data gets the second.
                                2 -> {
                                    val downloadPath1 = newDataJson.optString(0).trim()
                                    val filePath1 = ServiceApis.download(downloadPath1, StringCodec.encode(downloadPath1))
                                    data.contentPath = filePath1 ?: ""
                                    val downloadPath2 = newDataJson.optString(1).trim()
                                    val filePath2 = ServiceApis.download(downloadPath2, StringCodec.encode(downloadPath2))
                                    data.data = filePath2 ?: ""

                                    if (filePath1.isNullOrEmpty() || filePath2.isNullOrEmpty()) {
                                        return@withTimeoutOrNull data.apply {
                                            errorCode = 71011
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Only parse errors are swallowed here. A download exception is rethrown
                        // to the outer catch.
                        if (e !is JSONException) throw e
                    }
                }
                return@withTimeoutOrNull data.apply {
                    errorCode = 0
                }
            } else if (data.data.startsWith("[")) {
                // 兼容处理data的格式为[https://cos.xxx.api,http://cos.xxx.api]
                try {
                    var dataList: List<String>
                    try {
                        dataList = Gson().fromJson(data.data, object : TypeToken<ArrayList<String>>() {}.type)
                    } catch (e: Exception) {
                        dataList = data.data.replace("[", "").replace("]", "").split(",")
                    }
                    // A list with zero entries or more than two downloads nothing and returns
                    // errorCode 0.
                    when (dataList.size) {
                        1 -> {
                            // 只处理第一个链接，比如dataList[0]的格式为[https://cos.xxx.api]，根据链接把文件下载保存到本地，把文件路径写入到contentPath字段
                            val filePath = ServiceApis.download(dataList[0].trim(), StringCodec.encode(dataList[0].trim()))
                            data.contentPath = filePath ?: ""
                            return@withTimeoutOrNull data.apply {
                                errorCode = if (filePath.isNullOrEmpty()) 71011 else 0
                            }
                        }

                        2 -> {
                            // 处理第一个和最后一个链接，比如：dataList[0]的格式为[https://cos.xxx.api],根据链接把文件下载保存到本地，把文件路径写入到contentPath字段，dataList[1]的格式为[http://cos.xxx.api],根据链接把文件下载保存到本地，把文件路径写入到data字段
                            val filePath1 = ServiceApis.download(dataList[0].trim(), StringCodec.encode(dataList[0].trim()))
                            data.contentPath = filePath1 ?: ""
                            val filePath2 = ServiceApis.download(dataList[1].trim(), StringCodec.encode(dataList[1].trim()))
                            data.data = filePath2 ?: ""

                            return@withTimeoutOrNull data.apply {
                                errorCode = if (filePath1.isNullOrEmpty() || filePath2.isNullOrEmpty()) 71011 else 0
                            }
                        }

                        else -> {
                            return@withTimeoutOrNull data.apply {
                                errorCode = 0
                            }
                        }
                    }
                } catch (e: Exception) {
                    throw e
                }
            } else {
                // Only a contentPath starting with http is downloaded. Any other value, including
                // an empty one, is returned unchanged with errorCode 0.
                if (data.contentPath.startsWith("http")) {
                    //图片链接获取成功，接下来先在本地下载好资源
                    val localFilePath = StringCodec.encode(data.contentPath)
                    logInfo("AiService", "获取图片链接成功开始下载")
                    val file = ServiceApis.download(data.contentPath, localFilePath)
                    if (!file.isNullOrEmpty()) {
                        logInfo("AiService", "图片或者视频下载完成-file:$file")
                        return@withTimeoutOrNull data.apply {
                            errorCode = 0
                            contentPath = file
                        }
                    }
                    return@withTimeoutOrNull data.apply {
                        errorCode = 71011
                        contentPath = ""
                    }
                } else {
                    return@withTimeoutOrNull data.apply {
                        errorCode = 0
                    }
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            val stringBeanThrowable: AiServiceResultBean
            val lowerCase = throwable.message
            // Message checks of non-IO errors come before type checks. These are substring tests:
            // a message with "5003" also maps to 500.
            stringBeanThrowable = when {
                // Example: a retrofit2 HttpException, which is not an IOException, with the
                // message "HTTP 404 Not Found" maps to 404. An IOException whose message contains
                // 404 skips these three checks and maps to networkError.
                throwable !is IOException && !lowerCase.isNullOrEmpty() && lowerCase.contains("403") -> {
                    AiServiceResultBean(403, lowerCase, "")
                }

                throwable !is IOException && !lowerCase.isNullOrEmpty() && lowerCase.contains("404") -> {
                    AiServiceResultBean(404, lowerCase, "")
                }

                 throwable !is IOException && !lowerCase.isNullOrEmpty() && lowerCase.contains("500") -> {
                    AiServiceResultBean(500, lowerCase, "")
                }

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

    // Analytics run outside the timeout, so they are recorded even after a timeout. Anything
    // thrown here is printed and swallowed.
    try {
        when {
            // A null result means config.timeout elapsed. The failure is recorded with reason
            // 5408, and timeoutResult is returned in place of data.
            result == null -> {
                ssAnalysisMap?.put("status", "失败")
                ssAnalysisMap?.put("#duration", System.currentTimeMillis() - downloadStartTime)
                ssAnalysisMap?.put("fail_reason", "5408")
                trackEvent("ai_service_download", ssAnalysisMap)

                logAnal(options?.timeoutAnal)
                logAnal("${options?.jobTimePrefixAnal}_下载失败_5408")

                return AiServiceResultBean.timeoutResult()
            }
            // Only ResultCode.success counts as success here. Every other code, including a mapped
            // 403, 404 or 500, is recorded as fail_reason.
            result.errorCode == ResultCode.success -> {
                ssAnalysisMap?.put("status", "成功")
                ssAnalysisMap?.put("#duration", System.currentTimeMillis() - downloadStartTime)
                trackEvent("ai_service_download", ssAnalysisMap)

                logAnal(options?.endServiceAnal)
            }
            else -> {
                ssAnalysisMap?.put("status", "失败")
                ssAnalysisMap?.put("#duration", System.currentTimeMillis() - downloadStartTime)
                ssAnalysisMap?.put("fail_reason", "${result.errorCode}")
                trackEvent("ai_service_download", ssAnalysisMap)

                logAnal("${options?.jobTimePrefixAnal}_下载失败_${result.errorCode}")
                logAnal(options?.jobFailAnal)
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }

    // This fallback is reached only if the timeout branch threw before its return, in which case
    // failResult is returned instead of timeoutResult.
    return result ?: AiServiceResultBean.failResult()
}
