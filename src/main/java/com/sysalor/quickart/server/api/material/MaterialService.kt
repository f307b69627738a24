package com.sysalor.quickart.server.api.material

import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface MaterialService {
    /**
     * getConfig returns an Rx stream; getThemePackage is a suspend call.
     */
    @GET("media/api/v2/config")
    fun getConfig(@QueryMap paramsMap: Map<String, String>): Observable<JsonObject>

    /**
     * Retrofit needs form encoding for the FieldMap body.
     */
    @FormUrlEncoded
    @POST("appMagicCutApi/v1.0.4/themePackage")
    suspend fun getThemePackage(@FieldMap paramsMap: Map<String, String>): Response<JsonObject>?
}
