/*
 * Declares Retrofit endpoints that each take their full target from the @Url argument, overriding
 * the base URL per call. Form posts send a field map, multipart posts send prepared parts, and
 * replies are parsed into AIServiceBean or returned as a raw ResponseBody; @Streaming on the
 * download lets the body be read as it arrives.
 */
package com.sysalor.aiservice.api

import com.sysalor.aiservice.bean.AIServiceBean
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * @file: AiApiService
 * @description: 统一的Ai相关的请求
 */
interface AiApiService {
    @FormUrlEncoded
    @POST
    suspend fun postFormFields(
        @Url url: String,
        @FieldMap fields: Map<String, String>
    ): AIServiceBean?

    @POST
    suspend fun postUrl(
        @Url url: String
    ): AIServiceBean?


    @FormUrlEncoded
    @POST
    suspend fun postFormFieldsWithUrl(
        @Url url: String,
        @FieldMap fields: Map<String, String>
    ): AIServiceBean?


    @Streaming
    @GET
    suspend fun downloadStream(@Url url: String): ResponseBody

    /**
     * Sends a bodyless POST to the given URL and parses the reply into AIServiceBean, the same
     * shape as postUrl.
     */
    @POST
    suspend fun postJsonUrl(
        @Url url: String
    ): AIServiceBean?

    /**
     * 上传Part
     */
    @Multipart
    @POST
    suspend fun uploadParts(
        @Url url: String?,
        @Part parts: List< MultipartBody.Part>
    ): AIServiceBean?

    /**
     * 上传Part并获取响应体流
     */
    @Multipart
    @POST
    suspend fun uploadPartsForStream(
        @Url url: String?,
        @Part parts: List< MultipartBody.Part>
    ): ResponseBody?
}
