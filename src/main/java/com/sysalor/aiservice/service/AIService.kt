package com.sysalor.aiservice.service

import com.beldarex.manager.VidFileManager
import com.beldarex.utils.FileCopyOrMoveUtils
import com.sysalor.aiservice.api.ApiService
import com.sysalor.aiservice.api.ErrorCode
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.extensions.addParts
import com.sysalor.aiservice.extensions.analysis
import com.sysalor.aiservice.extensions.log
import com.sysalor.aiservice.repository.multipart.AudioDrivenMultipartImpl
import com.sysalor.aiservice.repository.multipart.Multipart
import com.sysalor.aiservice.repository.multipart.TextToVoiceMultipartImpl
import com.sysalor.aiservice.util.FileUtil
import com.sysalor.net.RetrofitClient
import com.obsavel.libenjoyvideoeditor.util.SingleMediaScanner
import com.obsavel.libenjoyvideoeditor.util.appContext

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object AIService {

    private suspend fun startService(api: String, serviceOptions: AiServiceOptions, multipart: Multipart) = withContext(Dispatchers.IO) {
        val startTime = System.currentTimeMillis()
        // A null result here means the whole upload-and-poll sequence outran
        // serviceOptions.timeout; every path inside returns a non-null bean, so null is only ever
        // a timeout.
        val serviceResultBean = withTimeoutOrNull(serviceOptions.timeout) {
            try {
                //请求接口
                ServiceApis.updateServiceUUID()
                analysis(serviceOptions.startServiceAnal)
                ServiceApis.uploadAnalysis(serviceOptions.startServiceAnal)
                val url = ServiceApis.getUrl(api)
                val uploadResult = ServiceConfigs.publicMultipartBodyBuilder
                uploadResult.addParts(multipart.getMultipartBodyParts())
                val response = RetrofitClient.getInstance().create(ApiService::class.java)
                        .uploadToService(url, uploadResult.build().parts())
                // A success code with empty data is still treated as a failure, because
                // response.data is the key used to poll for the result below.
                if (response.code != ErrorCode.SUCCESS || response.data.isEmpty()) {
                    log("AiService", "上传成功:message :${response.message}")
                    log("AiService", "服务器排队失败")
                    return@withTimeoutOrNull AiServiceResultBean(response.code, response.message, "")
                }
                //渠道点---上传成功，进入排队，============================
                analysis(serviceOptions.uploadSuccessAnal)
                ServiceApis.uploadAnalysis(serviceOptions.uploadSuccessAnal)
                log("AiService", "上传成功，进入排队， 开始获取回答消息-----")
                val serviceResultResponse = ServiceApis.getServiceResultByKey(response.data, multipart.aiFunType())
                if (serviceResultResponse.errorCode != ErrorCode.SUCCESS) {
                    return@withTimeoutOrNull serviceResultResponse
                }
                //点---成功拿到结果，============================
                analysis(serviceOptions.successGetResultAnal)
                ServiceApis.uploadAnalysis(serviceOptions.successGetResultAnal)

                analysis(serviceOptions.endServiceAnal)
                ServiceApis.uploadAnalysis(serviceOptions.endServiceAnal)
                return@withTimeoutOrNull serviceResultResponse
            } catch (e: Throwable) {
                e.printStackTrace()
                return@withTimeoutOrNull AiServiceResultBean.fail()
            }
        }

        return@withContext try {
            when {
                null == serviceResultBean-> {
                    analysis(serviceOptions.timeoutAnal)
                    ServiceApis.uploadAnalysis(serviceOptions.timeoutAnal)
                    AiServiceResultBean.timeOut()
                }
                serviceResultBean.errorCode != ErrorCode.SUCCESS -> {
                    analysis(serviceOptions.jobFailAnal)
                    ServiceApis.uploadAnalysis(serviceOptions.jobFailAnal)
                    // The fail() result built here is discarded; the bean from the server is what
                    // gets returned, so the caller still sees its own error code and message.
                    AiServiceResultBean.fail()
                    serviceResultBean
                }
                else -> {
                    val date = System.currentTimeMillis() - startTime
                    // Elapsed time is rounded to whole seconds, e.g. 2499 ms gives 2 and 2500 ms
                    // gives 3, before being appended to the event name.
                    val useTime = Math.rint(date.toDouble() / 1000).toInt()//耗时 单位秒
                    analysis("${serviceOptions.jobTimePrefixAnal}_耗时_$useTime")
                    serviceResultBean
                }
            }
        } catch (e: Throwable) {
            AiServiceResultBean.fail()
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
        // An empty path, a failed job or empty result data all come back as an empty string, never
        // as an exception from the service call.
        if (imagePath.isEmpty() || audioPath.isEmpty()) {
            return ""
        }

        /**
         * 渠道点---导出
         */
        val serviceOptions = AiServiceOptions(
                isVip,
                "数字人_成功率_上传",
                "数字人_成功率_上传成功",
                "数字人_成功率_服务器完成",
                "数字人_成功率_成功",
                "数字人_成功率_超时退出",
                "数字人",
                "数字人_成功率_失败",
                600 * 1000L)

        val multipart = AudioDrivenMultipartImpl(imagePath, audioPath, serviceOptions)
        val response = startService("v3/adiodriven", serviceOptions, multipart)
        if (response.errorCode != ErrorCode.SUCCESS || response.data.isEmpty()) {
            return ""
        }
        // "hh" is the 12-hour clock with no AM/PM marker, so names made twelve hours apart within
        // a day can collide.
        val dateFormat = SimpleDateFormat("yyyyMMddhhmmss", Locale.ENGLISH)
        val date = dateFormat.format(Calendar.getInstance().time)
        val videoFileName = "Viddo$date.mp4"
        val data = ServiceApis.downloadFile(response.data, "digital", videoFileName)
        val finishedVideoPath = VidFileManager.getFinishedVideoPath()
        FileUtil.mkdir(finishedVideoPath)
        // The file is moved into the finished-video folder, and the returned path is built from
        // the same folder and file name, so it assumes the moved file keeps videoFileName.
        FileCopyOrMoveUtils.moveDataNoResult(File(data), File(finishedVideoPath), false)
        val videoPath = "$finishedVideoPath$videoFileName"
        // Scanning the new file makes it visible to the device media store.
        SingleMediaScanner(appContext, File(videoPath))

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
        // All four voice parameters are required; any empty one returns an empty string before any
        // request is made.
        if (content.isEmpty() || voiceName.isEmpty() || voiceStyle.isEmpty() || voiceLang.isEmpty()) {
            return ""
        }
        val serviceOptions = AiServiceOptions(
                isVip,
                "文字转语音_成功率_上传",
                "文字转语音_成功率_上传成功",
                "文字转语音_成功率_服务器完成",
                "文字转语音_成功率_成功",
                "文字转语音_成功率_超时退出",
                "文字转语音",
                "文字转语音_成功率_失败",
                60 * 1000L)
        val multipart = TextToVoiceMultipartImpl(content, voiceName, voiceStyle, voiceLang, serviceOptions)
        val response = startService("v5/texttovoice", serviceOptions, multipart)
        if (response.errorCode != ErrorCode.SUCCESS || response.data.isEmpty()) {
            return ""
        }
        // The millisecond timestamp gives a unique name only when calls are at least a millisecond
        // apart.
        val voiceFileName = System.currentTimeMillis().toString() + ".wav"
        return ServiceApis.downloadFile(response.data, "voice", voiceFileName)
    }
}
