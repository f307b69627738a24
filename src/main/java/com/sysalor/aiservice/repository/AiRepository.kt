/*
 * Runs a text-to-music job as suspend steps on the IO dispatcher. It uploads a multipart request
 * to get a key, polls the service with that key, parses the result JSON into MusicData and
 * downloads the audio to a local file. Progress goes through a callback with a string code and
 * optional MusicData: "2" before upload, "3" before polling, "1" once a local path is set, and "5"
 * with a tag on failure. textToMusic runs the whole chain, textToMusicMaking starts polling from a
 * given key, and textToMusicDownloading only downloads. Upload and polling run under
 * options.timeout, but the download runs after that limit.
 */
package com.sysalor.aiservice.repository

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.MultipartBuilderFactory
import com.sysalor.aiservice.api.MultipartHelper
import com.sysalor.aiservice.api.ResultCode
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.api.UploadApi
import com.sysalor.aiservice.bean.AIServiceBean
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.bean.MusicData
import com.sysalor.aiservice.repository.multipart.energy.EnergyMultipartRequest
import com.sysalor.net.RetrofitClient
import com.google.gson.Gson
import multipart.MultipartProvider
import analytics.AnalyticsLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import common.Logger

object AiRepository {

    /**
     * Returns the saved local path, or "" after reporting "5" to the callback. Callers treat "" as
     * a failure that has already been reported and send no further callback for it.
     */
    private suspend fun download(
        musicUrl: String,
        callback: ((code: String, musicData: MusicData?) -> Unit)
    ): String {
        return withContext(Dispatchers.IO) {
            // An empty URL fails with "d403" before any network call is made.
            if (musicUrl.isEmpty()) {
                callback("5", MusicData(0, "d403"))
                return@withContext ""  // 直接返回空字符串
            }

            // The file name comes from the current epoch milliseconds plus ".mp3", and the file is
            // stored in the "txt2music" directory.
            val musicSaveName = "${System.currentTimeMillis()}.mp3"
            val musicLocalPath = ServiceApis.download(
                musicUrl, musicSaveName, dirName = "txt2music"
            )

            // Null and empty results from ServiceApis.download are both treated as a failed
            // download and reported as "d404".
            if (musicLocalPath.isNullOrEmpty()) {
                callback("5", MusicData(0, "d404"))
                ""  // 直接返回空字符串
            } else {
                musicLocalPath  // 确保返回非空路径
            }
        }
    }

    // Logs the message under the tag when AIServiceLib enables it
    fun logInfo(tag: String, message: String) {
        if (AIServiceLib.vipCache) {
            Logger.tag(tag).log(message)
        }
    }

    // Function to process AI request
    private suspend fun process(
        key: String, aiFunAction: AiFunAction,
        callback: (code: String, musicData: MusicData?) -> Unit
    ): AiServiceResultBean {
        return withContext(Dispatchers.IO) {
            // Reports "3" with the key in requestKey before polling starts. textToMusicMaking
            // accepts such a key and runs polling alone.
            callback("3", MusicData(0, requestKey = key))
            ServiceApis.process(key, aiFunAction)
        }
    }

    /**
     * baseUrl is a relative path such as "v3/texttomusic" that ServiceApis.uploadUrl turns into
     * the full upload address. Exceptions from building or sending the request are not caught
     * here, so they reach the caller's catch block.
     */
    private suspend fun uploadToService(
        baseUrl: String,
        multipartProvider: MultipartProvider,
        options: AiServiceOptions,
        callback: ((code: String, musicData: MusicData?) -> Unit)
    ): AIServiceBean {
        return withContext(Dispatchers.IO) {
            callback("2", null)

            // The start event is logged on every upload attempt, after the "2" callback.
            AnalyticsLogger.log(options.startServiceAnal)

            val uploadUrl = ServiceApis.uploadUrl(baseUrl)

            val multipartBuilder = MultipartBuilderFactory.create()
            val formData = multipartProvider.getMultipartBodyParts()

            MultipartHelper.addParts(multipartBuilder, formData)

            val multipartBuilderBuild = multipartBuilder.build()

            val retrofitClient = RetrofitClient.instance
            val uploadApi = retrofitClient.create(UploadApi::class.java)

            // The parts of the built multipart body are sent, not the body itself.
            return@withContext uploadApi.upload(uploadUrl,multipartBuilderBuild.parts)
        }
    }

    /**
     * Returns the parsed MusicData even when the download fails; in that case musicLocalPath stays
     * unset and "1" is not sent. Returns null on timeout, on a failed upload or poll, or when the
     * result cannot be parsed.
     */
    suspend fun textToMusic(
        options: AiServiceOptions,
        callback: ((code: String, musicData: MusicData?) -> Unit),
        requestType: String,
        songStyle: String,
        songDescription: String,
        pointId: String,
        consumeType: String
    ): MusicData? {
        return withContext(Dispatchers.IO) {

            // The try/catch inside turns every other error into a bean, so a null here means only
            // that options.timeout ran out, which is reported as "t404".
            val aiServiceResultBean = withTimeoutOrNull(options.timeout) {
                try {
                    ServiceApis.prepare()

                    val multipartProvider = EnergyMultipartRequest(
                        requestType,
                        songStyle,
                        songDescription,
                        pointId,
                        consumeType,
                        options
                    )

                    //上传到服务器 获取key值
                    val uploadBean =
                        uploadToService("v3/texttomusic", multipartProvider, options, callback)
                    val key = uploadBean.data

                    // The upload fails if the code is not success or the returned key is missing
                    // or empty. The bean built here has empty data, so the check after the timeout
                    // block returns null without a second callback.
                    if (uploadBean.code != ResultCode.success() || key.isNullOrEmpty()) {
                        callback("5", MusicData(0, "u404"))
                        logInfo("AiService", "上传成功:message :${uploadBean.message}")
                        logInfo("AiService", "服务器排队失败")
                        return@withTimeoutOrNull AiServiceResultBean(
                            uploadBean.code,
                            uploadBean.message ?: "",
                            ""
                        )
                    }

                    // The upload-success event is logged only after the key has been validated.
                    AnalyticsLogger.log(options.uploadSuccessAnal)
                    logInfo("AiService", "上传成功，进入排队， 开始获取回答消息-----")


                    //轮询获取结果
                    val aiFunAction = multipartProvider.aiFunAction()
                    val result = process(key, aiFunAction, callback)
                    if (result.errorCode == ResultCode.success()) {
                        // The success and end events are logged only when polling succeeds; a
                        // failed poll logs neither.
                        AnalyticsLogger.log(options.successGetResultAnal)
                        AnalyticsLogger.log(options.endServiceAnal)
                        result
                    } else {
                        callback("5", MusicData(0, "o404"))
                        AiServiceResultBean(result.errorCode, result.errorMessage, "")
                    }

                } catch (e: Throwable) {
                    // Rethrowing cancellation, including the timeout's own, stops it from being
                    // turned into an "o404" failure bean.
                    if (e is CancellationException) throw e
                    logInfo("AiService", e.message.toString())
                    e.printStackTrace()

                    callback("5", MusicData(0, "o404"))
                    AiServiceResultBean.empty()
                }
            }

            if (aiServiceResultBean == null) {
                callback("5", MusicData(0, "t404"))
                return@withContext null
            }

            // Only a successful bean with non-empty data is parsed. Every other bean falls through
            // to null, because its failure was already reported inside the timeout block.
            if (aiServiceResultBean.errorCode == ResultCode.success() && aiServiceResultBean.data.isNotEmpty()) {
                val musicData = try {
                    // Malformed JSON throws and is caught, and a literal JSON null yields null.
                    // Both cases end as "d403".
                    Gson().fromJson(aiServiceResultBean.data, MusicData::class.java)
                } catch (e: Throwable) {
                    null
                }

                if (musicData == null) {
                    callback("5", MusicData(0, "d403"))
                    return@withContext null
                }

                // A null musicUrl becomes "", which makes download report "d403".
                val musicLocalPath = download(musicData.musicUrl ?: "", callback)
                // If the download fails, musicData is still returned without a local path, and
                // download has already sent "5".
                if (musicLocalPath.isNotEmpty()) { 
                    musicData.musicLocalPath = musicLocalPath
                    callback("1", musicData)
                }

                return@withContext musicData
            }

            null
        }
    }

    /**
     * Always returns the same MusicData instance it was given. musicLocalPath is set, and "1" is
     * sent, only when the download succeeds.
     */
    suspend fun textToMusicDownloading(
        musicData: MusicData,
        callback: ((code: String, musicData: MusicData?) -> Unit)
    ): MusicData {
        return withContext(Dispatchers.IO) {

            val musicLocalPath = download(musicData.musicUrl, callback)
            if (musicLocalPath.isNotEmpty()) {
                musicData.musicLocalPath = musicLocalPath
                callback("1", musicData)
            }

            musicData
        }
    }

    /**
     * Repeats the polling, parsing and download half of textToMusic for a key obtained earlier.
     * There is no upload, so no "2" callback and no start or upload-success events.
     */
    suspend fun textToMusicMaking(
        options: AiServiceOptions,
        callback: ((code: String, musicData: MusicData?) -> Unit),
        requestType: String,
        songStyle: String,
        songDescription: String,
        pointId: String,
        consumeType: String,
        key: String
    ): MusicData? {
        return withContext(Dispatchers.IO) {

            val aiServiceResultBean = withTimeoutOrNull(options.timeout) {
                try {
                    // ServiceApis.prepare still runs before polling, as it does before upload in
                    // textToMusic.
                    ServiceApis.prepare()

                    val multipartProvider = EnergyMultipartRequest(
                        requestType,
                        songStyle,
                        songDescription,
                        pointId,
                        consumeType,
                        options
                    )

                    //轮询获取结果
                    val aiFunAction = multipartProvider.aiFunAction()
                    val result = process(key, aiFunAction, callback)
                    if (result.errorCode == ResultCode.success()) {
                        AnalyticsLogger.log(options.successGetResultAnal)
                        AnalyticsLogger.log(options.endServiceAnal)
                        result
                    } else {
                        callback("5", MusicData(0, "o404"))
                        AiServiceResultBean(result.errorCode, result.errorMessage, "")
                    }

                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
                    // Any other exception here ends as "o404" with an empty bean. Unlike textToMusic, it
                    // is not logged.
                    callback("5", MusicData(0, "o404"))
                    AiServiceResultBean.empty()
                }
            }

            // As in textToMusic, a null here means only that options.timeout ran out.
            if (aiServiceResultBean == null) {
                callback("5", MusicData(0, "t404"))
                return@withContext null
            }

            // A failed poll already sent "o404" and produced a bean with empty data, so it falls
            // through to null here.
            if (aiServiceResultBean.errorCode == ResultCode.success() && aiServiceResultBean.data.isNotEmpty()) {
                val musicData = try {
                    Gson().fromJson(aiServiceResultBean.data, MusicData::class.java)
                } catch (e: Throwable) {
                    null
                }

                if (musicData == null) {
                    callback("5", MusicData(0, "d403"))
                    return@withContext null
                }

                val musicLocalPath = download(musicData.musicUrl,callback)
                if (musicLocalPath.isNotEmpty()) {
                    musicData.musicLocalPath = musicLocalPath
                    callback("1", musicData)
                }

                return@withContext musicData
            }

            null
        }
    }


}
