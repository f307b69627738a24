package com.sysalor.aiservice.api

import com.sysalor.aiservice.bean.AIServiceBean
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

/** Submits a job: the answer's data is the key to poll (v5/downLoad/{key}). */
interface UploadApi {
    @Multipart
    @POST
    suspend fun upload(@Url url: String, @Part parts: List<MultipartBody.Part>): AIServiceBean
}
