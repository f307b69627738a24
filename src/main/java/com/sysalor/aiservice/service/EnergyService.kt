/*
 * Holds two suspend calls to EngineRepository. translate passes a TranslationMultipart to
 * "v5/translation" and returns the raw result. textToMusic posts an EnergyMultipartRequest to
 * "v3/texttomusic" and parses the response data as MusicData JSON with Gson. On success it
 * downloads the returned URLs into local mp3 files and logs an analytics event. It calls itself
 * again while the outcome is failCode and attempts remain.
 */
package com.sysalor.aiservice.service

import analytics.AnalyticsLogger
import com.sysalor.aiservice.api.ResultCode
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.bean.MusicData
import com.sysalor.aiservice.repository.multipart.energy.EnergyMultipartRequest
import com.sysalor.aiservice.repository.multipart.energy.TranslationMultipart
import com.sysalor.aiservice.repository.volcano.EngineRepository
import com.google.gson.Gson

object EnergyService {

    /**
     * 翻译
     */
    suspend fun translate(
        prompt: String,
        styleId: String,
        htmlTags: String,
        apiId: String,
        pointApiId: String,
        aiServiceOptions: AiServiceOptions
    ): AiServiceResultBean {
        return EngineRepository.instance.start(
            "v5/translation", aiServiceOptions,
            TranslationMultipart(
                prompt,
                styleId,
                htmlTags,
                apiId,
                pointApiId,
                aiServiceOptions
            )
        )
    }

    /**
     * 文生音
     */
    suspend fun textToMusic(
        prompt: String,
        styleId: String,
        htmlTags: String,
        apiId: String,
        pointApiId: String,
        aiServiceOptions: AiServiceOptions,
        retryTime: Int
    ): MusicData? {
        // retryTime is the number of attempts left. For example, 2 allows two requests, and a
        // third call with 0 returns a fresh failure without a request. If every attempt fails, the
        // caller gets this new MusicData, not the last response.
        if (retryTime < 1) {
            return MusicData(ResultCode.failCode())
        }
        var music: MusicData? = null
        EngineRepository.instance.apply {
            val start = start(
                "v3/texttomusic", aiServiceOptions,
                EnergyMultipartRequest(
                    prompt,
                    styleId,
                    htmlTags,
                    apiId,
                    pointApiId,
                    aiServiceOptions
                )
            )

            try {
                // Parse errors are swallowed. music stays null and is replaced by a failure object
                // below.
                music = Gson().fromJson(start.data, MusicData::class.java)
            } catch (e: Throwable) {
            }

            if (music == null) {
                music = MusicData(ResultCode.failCode())
            }

            music?.apply {
                // After a successful call, a MusicData whose toString() is empty is downgraded to
                // failCode. Otherwise the repository's own errorCode is copied over.
                errorType = if (start.errorCode == ResultCode.successCode()) {
                    if (this.toString().isEmpty()) {
                        ResultCode.failCode()
                    } else {
                        ResultCode.successCode()
                    }
                } else {
                    start.errorCode
                }
                if (errorType == ResultCode.successCode()) {
                    // A null URL becomes an empty string, so its download is skipped.
                    val originLink = this.musicUrl ?: ""
                    val originAltLink = this.musicUrlAlt ?: ""

                    if (originLink.isNotEmpty()) {
                        // Each file is named by the current millisecond time plus ".mp3", inside
                        // the folder "txt2music". The result of downloadFile is stored as a
                        // string.
                        this.musicLocalPath = ServiceApis.downloadFile(
                            originLink,
                            System.currentTimeMillis().toString() + ".mp3",
                            folder = "txt2music"
                        ).toString()
                    }

                    if (originAltLink.isNotEmpty()) {
                        this.musicPathAlt = ServiceApis.downloadFile(
                            originAltLink,
                            System.currentTimeMillis().toString() + ".mp3",
                            folder = "txt2music"
                        ).toString()
                    }

                    // The event is logged once when at least one of the two local paths is
                    // non-empty.
                    if (musicLocalPath.isNullOrEmpty()) {
                        if (!musicPathAlt.isNullOrEmpty()) {
                            //下载完成
                            AnalyticsLogger.onEvent("文生音_成功率_下载完成")
                        }
                    } else {
                        //下载完成
                        AnalyticsLogger.onEvent("文生音_成功率_下载完成")
                    }
                }
            }

            // Only failCode triggers a retry. Success or any other repository error code is
            // returned right away.
            if (music?.errorType != ResultCode.failCode()) {
                return music
            }

            // Each recursive call sends a new request with one fewer attempt left.
            return textToMusic(
                prompt = prompt,
                styleId = styleId,
                htmlTags = htmlTags,
                apiId = apiId,
                pointApiId = pointApiId,
                aiServiceOptions = aiServiceOptions,
                retryTime = retryTime - 1
            )
        }
    }
}
