package com.sysalor.quickart.plugins

import com.google.gson.JsonObject
import com.sysalor.quickart.server.api.material.MaterialApi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking

// PlatformHandler's home avatar call on the material API. (get_material_operation_data uses the
// built requestConfigByLanguage, whose answer the native home caches as "materialOperationData";
// get_home_tab, get_home_list_by_tab and get_theme_info are MaterialApi's own calls.)

/**
 * get_home_avatar: the theme packages of [apiType] from the theme package server (the one material
 * call that takes an api type, page and page size), answered on the main thread.
 */
fun MaterialApi.getHomeAvatar(languageCode: String, apiType: String, page: Int, pageSize: Int): Observable<JsonObject> =
    Observable.fromCallable {
        runBlocking { getThemePkg104(apiType, page, pageSize, languageCode) }.body() ?: JsonObject()
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
