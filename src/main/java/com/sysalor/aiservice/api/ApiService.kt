/*
 * Retrofit contract for the AI service backend, with every call taking its full target address
 * through @Url rather than a base path. All calls are suspend functions: one streams a file
 * download, and the rest return AIServiceBean after a query-string report, form fields, multipart
 * parts or a bare POST.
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
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    @Streaming
    @GET
    suspend fun downLoadFile(@Url url:String) :ResponseBody

    @GET
    suspend fun uploadAnalysis(@Url url:String,@Query("platId") platId:String,
                               @Query("pkgName") pkgName:String,@Query("func") func:String,@Query("type") type:String): AIServiceBean

    @FormUrlEncoded
    @POST
    suspend fun getAiServiceUUID(@Url url:String, @FieldMap map: Map<String,String>): AIServiceBean

    @Multipart
    @POST
    suspend fun uploadToService(@Url url:String, @Part parts:List<MultipartBody.Part>): AIServiceBean

    /**
     * Sends a POST whose only input is the URL, so any identifiers must already be encoded in it.
     */
    @POST
    suspend fun getServiceResult(@Url url:String):AIServiceBean
}
