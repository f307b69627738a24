package com.sysalor.aiservice.api

import com.sysalor.aiservice.bean.AIServiceBean

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

interface AiServiceApi {

    // 通用请求方法

    /**
     * 普通表单提交
     * @param url 请求地址
     * @param params 表单参数Map
     * @return AIServiceBean 响应结果
     */
    @FormUrlEncoded
    @POST
    suspend fun postFormFields(
        @Url url: String,
        @FieldMap params: Map<String, String>
    ): AIServiceBean

    /**
     * 无参请求
     * @param url 请求地址
     * @return AIServiceBean 响应结果
     */
    @POST
    suspend fun postUrl(
        @Url url: String
    ): AIServiceBean

    /**
     * 与 postFormFields 等效
     */
    @FormUrlEncoded
    @POST
    suspend fun postEncodedForm(
        @Url url: String,
        @FieldMap params: Map<String, String>
    ): AIServiceBean

    /**
     * 文件流
     * @param url 请求地址
     */
    @Streaming
    @GET
    suspend fun downloadStream(@Url url: String): ResponseBody

    /**
     * 无表单无参请求，与 postUrl 等效
     */
    @POST
    suspend fun postRequest(
        @Url url: String
    ): AIServiceBean

    /**
     * 上传接口，返回 ResponseBody
     * @param url 上传地址
     * @param parts 分段
     * @return ResponseBody 原始响应体
     */
    @Multipart
    @POST
    suspend fun uploadMultipartRaw(
        @Url url: String?,
        @Part parts: List<MultipartBody.Part>
    ): ResponseBody

    /**
     * 上传接口，返回 AIServiceBean
     * @param url 上传地址
     * @param parts 分段
     * @return AIServiceBean 响应结果
     */
    @Multipart
    @POST
    suspend fun uploadMultipart(
        @Url url: String?,
        @Part parts: List<MultipartBody.Part>
    ): AIServiceBean

    /**
     * 存储桶上传地址：data is a presigned PUT URL for one object, other.fileKey the object's
     * public URL once uploaded. A null field is left out of the form.
     */
    @FormUrlEncoded
    @POST("v5/getBucketInfo")
    suspend fun bucketInfoRequest(@Field("type") type: String?, @Field("level") level: String?): AIServiceBean

    @FormUrlEncoded
    @POST("v5/getBucketInfo")
    suspend fun bucketInfoRequest(@Field("level") level: String?): AIServiceBean
}
