/*
 * Runs two server-side AI jobs and returns the local path of the downloaded result: a photo plus
 * audio becomes a video, and text becomes speech. An empty string comes back for rejected input or
 * any failed job. Each public function builds an AiServiceOptions holding analysis event names and
 * a timeout, wraps its inputs in a multipart source, and passes both to startService. startService
 * uploads the parts, waits through ServiceApis.getResult, and turns timeouts and exceptions into a
 * result bean. The caller then downloads from the bean's data.
 */
package com.sysalor.aiservice.service

import com.beldarex.manager.VidFileManager
import com.beldarex.utils.FileCopyOrMoveUtils
import com.sysalor.aiservice.api.ApiService
import com.sysalor.aiservice.api.ErrorCode
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.api.MultipartBuilderFactory
import com.sysalor.aiservice.api.MultipartHelper
import com.sysalor.aiservice.api.failResult
import com.sysalor.aiservice.api.timeoutResult
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.extensions.analysis
import com.sysalor.aiservice.extensions.log
import com.sysalor.aiservice.repository.multipart.energy.AudioDrivenMultipartImpl
import multipart.MultipartBodyPartsSource as Multipart
import com.sysalor.aiservice.repository.multipart.TextToVoiceMultipartImpl
import com.sysalor.aiservice.util.FileUtil
import com.sysalor.net.RetrofitClient
import com.obsavel.libenjoyvideoeditor.util.SingleMediaScanner
import com.sysalor.aiservice.AIServiceLib

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object AIService {

    /**
     * Runs on the IO dispatcher and always returns a bean. A null from the timeout becomes
     * timeoutResult, and an exception becomes failResult. Otherwise the server's bean passes
     * through. One timeout covers both the upload and the wait for the result.
     */
    private suspend fun startService(api: String, serviceOptions: AiServiceOptions, multipart: Multipart) = withContext(Dispatchers.IO) {
        // Taken before the timeout block starts, so the elapsed time in the success branch counts
        // both the upload and the wait.
        val startTime = System.currentTimeMillis()
        val serviceResultBean = withTimeoutOrNull(serviceOptions.timeout) {
            try {
                //请求接口
                ServiceApis.getUUID(3)
                analysis(serviceOptions.startServiceAnal)
                val url = ServiceApis.buildUrl(api)
                val uploadResult = MultipartBuilderFactory.create()
                MultipartHelper.addToBuilder(uploadResult, multipart.getMultipartBodyParts())
                val response = RetrofitClient.instance.create(ApiService::class.java)
                        .uploadToService(url, uploadResult.build().parts)
                // A non-success code or empty data ends the job here, because data is the value
                // getResult needs. The server's code and message are returned with empty data.
                if (response.code != ErrorCode.SUCCESS || response.data.isNullOrEmpty()) {
                    log("AiService", "上传成功:message :${response.message}")
                    log("AiService", "服务器排队失败")
                    return@withTimeoutOrNull AiServiceResultBean(response.code, response.message.orEmpty(), "")
                }
                //渠道点---上传成功，进入排队，============================
                analysis(serviceOptions.uploadSuccessAnal)
                log("AiService", "上传成功，进入排队， 开始获取回答消息-----")
                // On a non-success errorCode the bean is returned as is. The successGetResultAnal
                // and endServiceAnal events then do not fire.
                val serviceResultResponse = ServiceApis.getResult(response.data, multipart.action)
                if (serviceResultResponse.errorCode != ErrorCode.SUCCESS) {
                    return@withTimeoutOrNull serviceResultResponse
                }
                //点---成功拿到结果，============================
                analysis(serviceOptions.successGetResultAnal)

                analysis(serviceOptions.endServiceAnal)
                return@withTimeoutOrNull serviceResultResponse
            } catch (e: Throwable) {
                // Rethrowing keeps a timeout from being turned into failResult, so
                // withTimeoutOrNull can still yield null. It also lets cancellation from outside
                // propagate.
                if (e is CancellationException) throw e
                e.printStackTrace()
                return@withTimeoutOrNull AiServiceResultBean.failResult()
            }
        }

        return@withContext try {
            when {
                // Null means the timeout elapsed before the block returned.
                null == serviceResultBean-> {
                    analysis(serviceOptions.timeoutAnal)
                    AiServiceResultBean.timeoutResult()
                }
                serviceResultBean.errorCode != ErrorCode.SUCCESS -> {
                    analysis(serviceOptions.jobFailAnal)
                    // The failResult() built here is discarded; the bean from the server is what
                    // gets returned, so the caller still sees its own error code and message.
                    AiServiceResultBean.failResult()
                    serviceResultBean
                }
                else -> {
                    val date = System.currentTimeMillis() - startTime
                    // Rounds to whole seconds, for example 12,600 ms gives 12.6, which becomes 13.
                    // Math.rint rounds halves to even, so 2,500 ms gives 2. For digital the event
                    // would read 数字人_耗时_13.
                    val useTime = Math.rint(date.toDouble() / 1000).toInt()//耗时 单位秒
                    analysis("${serviceOptions.jobTimePrefixAnal}_耗时_$useTime")
                    serviceResultBean
                }
            }
        } catch (e: Throwable) {
            AiServiceResultBean.failResult()
        }
    }


    /**
     * 替换数字人
     * imagePath:用户选择照片
     * audioPath : 文字--->转换成的语音
     * isVip : 用户是否是会员
     * @return Video Path
     */
    suspend fun digital(imagePath: String, audioPath: String, isVip: Boolean): String {
        // Returns before any server call, using the same empty-string result that every failure
        // below uses.
        if (imagePath.isEmpty() || audioPath.isEmpty()) {
            return ""
        }

        /**
         * 渠道点---导出
         */
        val serviceOptions = AiServiceOptions(
                isVip = isVip,
                startServiceAnal = "数字人_成功率_上传",
                uploadSuccessAnal = "数字人_成功率_上传成功",
                successGetResultAnal = "数字人_成功率_服务器完成",
                endServiceAnal = "数字人_成功率_成功",
                timeoutAnal = "数字人_成功率_超时退出",
                jobTimePrefixAnal = "数字人",
                jobFailAnal = "数字人_成功率_失败",
                timeout = 600 * 1000L)

        // The options set a 600,000 ms timeout, which is ten minutes, against 60,000 ms for
        // textToVoice.
        val multipart = AudioDrivenMultipartImpl(imagePath, audioPath, serviceOptions)
        val response = startService("v3/adiodriven", serviceOptions, multipart)
        // response.data is the source handed to downloadFile, so empty data is treated as failure.
        if (response.errorCode != ErrorCode.SUCCESS || response.data.isEmpty()) {
            return ""
        }
        // "HH" is the 24-hour clock, so names made twelve hours apart within a day stay distinct.
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)
        val date = dateFormat.format(Calendar.getInstance().time)
        // Yields names of the form Viddo plus 14 digits plus .mp4. Two calls within the same
        // second would produce the same name.
        val videoFileName = "Viddo$date.mp4"
        val data = ServiceApis.downloadFile(response.data, videoFileName, fileName = "digital")
        val finishedVideoPath = VidFileManager.getFinishedVideoPath()
        FileUtil.mkdir(finishedVideoPath)
        FileCopyOrMoveUtils.moveDataNoResult(File(data), File(finishedVideoPath), false)
        // Built from the name given to downloadFile. It points at the moved file only if the move
        // keeps that name and finishedVideoPath ends with a separator.
        val videoPath = "$finishedVideoPath$videoFileName"
        // Constructed with the context held by AIServiceLib and the final file. The object is not
        // kept.
        SingleMediaScanner(AIServiceLib.context, File(videoPath))

        return videoPath
    }

    /**
     * 文字转语音===--> 可以选择风格.
     *content:文本内容
     * voiceName:转语音类型
     * voiceStyle:指定说话的风格
     * voiceLang:语言
     * @return voice path
     */
    suspend fun textToVoice(content: String, voiceName: String, voiceStyle: String, voiceLang: String, isVip: Boolean): String {
        // All four inputs must be non-empty, otherwise no request is sent.
        if (content.isEmpty() || voiceName.isEmpty() || voiceStyle.isEmpty() || voiceLang.isEmpty()) {
            return ""
        }
        val serviceOptions = AiServiceOptions(
                isVip = isVip,
                startServiceAnal = "文字转语音_成功率_上传",
                uploadSuccessAnal = "文字转语音_成功率_上传成功",
                successGetResultAnal = "文字转语音_成功率_服务器完成",
                endServiceAnal = "文字转语音_成功率_成功",
                timeoutAnal = "文字转语音_成功率_超时退出",
                jobTimePrefixAnal = "文字转语音",
                jobFailAnal = "文字转语音_成功率_失败",
                timeout = 60 * 1000L)
        val multipart = TextToVoiceMultipartImpl(content, voiceName, voiceStyle, voiceLang, serviceOptions)
        val response = startService("v5/texttovoice", serviceOptions, multipart)
        if (response.errorCode != ErrorCode.SUCCESS || response.data.isEmpty()) {
            return ""
        }
        // Named by the current millisecond. Unlike digital, the downloaded path is returned
        // directly with no move to another folder.
        val voiceFileName = System.currentTimeMillis().toString() + ".wav"
        return ServiceApis.downloadFile(response.data, voiceFileName, fileName = "voice")
    }
}
