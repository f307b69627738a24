/*
 * Declares Retrofit endpoints for a config lookup and the theme package server; every method takes
 * a string map, sent as query parameters for the GET and as form fields for the POSTs. Only
 * getThemePackage suspends; the rest return Observables of JSON objects.
 */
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
    @GET("media/api/v2/config")
    fun getConfig(@QueryMap paramsMap: Map<String, String>): Observable<JsonObject>

    /**
     * Returning Response lets callers read the HTTP status, since error codes arrive as a Response
     * rather than an exception.
     */
    @FormUrlEncoded
    @POST("appMagicCutApi/v1.0.4/themePackage")
    suspend fun getThemePackage(@FieldMap paramsMap: Map<String, String>): Response<JsonObject>?

    /** The home calls of the theme package server: a package's tabs, a tab's list page, a theme. */
    @FormUrlEncoded
    @POST("appMagicCutApi/v1.0.4/homeTab")
    fun getHomeTab(@FieldMap paramsMap: Map<String, String>): Observable<JsonObject>

    @FormUrlEncoded
    @POST("appMagicCutApi/v1.0.4/homeListByTab")
    fun getHomeListByTab(@FieldMap paramsMap: Map<String, String>): Observable<JsonObject>

    @FormUrlEncoded
    @POST("appMagicCutApi/v1.0.4/themeInfo")
    fun getThemeInfo(@FieldMap paramsMap: Map<String, String>): Observable<JsonObject>
}
