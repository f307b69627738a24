package com.sysalor.quickart.plugins

import com.google.gson.JsonObject
import com.sysalor.quickart.server.api.material.MaterialApi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking

// PlatformHandler's home/theme calls on the material API. (get_material_operation_data uses the
// built requestConfigByLanguage, whose answer the native home caches as "materialOperationData".)

/**
 * get_home_avatar: the theme packages of [apiType] from the theme package server (the one material
 * call that takes an api type, page and page size), answered on the main thread.
 */
fun MaterialApi.getHomeAvatar(languageCode: String, apiType: String, page: Int, pageSize: Int): Observable<JsonObject> =
    Observable.fromCallable {
        runBlocking { getThemePkg104(apiType, page, pageSize, languageCode) }.body() ?: JsonObject()
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

// The three below: no endpoint for them is named anywhere in the tree, so they fail, and the
// handler answers "" as it does for a failed request.

fun MaterialApi.getHomeTab(languageCode: String, packageId: String): Observable<JsonObject> = unknownEndpoint("getHomeTab")

fun MaterialApi.getThemeInfo(languageCode: String, themeId: String): Observable<JsonObject> = unknownEndpoint("getThemeInfo")

fun MaterialApi.getHomeListByTab(languageCode: String, tabId: String, page: Int, pageSize: Int): Observable<JsonObject> =
    unknownEndpoint("getHomeListByTab")

private fun unknownEndpoint(name: String): Observable<JsonObject> =
    Observable.error<JsonObject>(UnsupportedOperationException("$name: endpoint not known"))
        .observeOn(AndroidSchedulers.mainThread())
