/*
 * Retrofit endpoints where every method takes its full URL through @Url, so the caller supplies
 * each path. Most replies map to AIServiceBean; only the repair upload maps to
 * AIServiceBeanRepair.
 */
package com.obsavel.lib_nettemplate.templatenet

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {
    @POST
    suspend fun getServiceResult(@Url url: String): AIServiceBean

    @POST
    suspend fun getServiceUUID(@Url url: String): AIServiceBean

    @Multipart
    @POST
    suspend fun changeFaceCancel(@Url url: String, @Part parts: List<MultipartBody.Part>): AIServiceBean

    @Multipart
    @POST
    suspend fun uploadToService(@Url url: String, @Part parts: List<MultipartBody.Part>): AIServiceBean

    @Multipart
    @POST
    suspend fun uploadToServiceRepair(@Url url: String, @Part parts: List<MultipartBody.Part>): AIServiceBeanRepair

    @Multipart
    @POST
    suspend fun uploadVideoToService(@Url url: String, @Part parts: List<MultipartBody.Part>): AIServiceBean

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Call<ResponseBody>

    @GET
    suspend fun getFaceDetectResult(@Url url: String): String
}
