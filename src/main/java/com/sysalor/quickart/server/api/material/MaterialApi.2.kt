package com.sysalor.quickart.server.api.material

import adapter.RxCallAdapterFactory
import appcontext.AppContextProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import converter.JsonConverterFactory
import converter.StringConverterFactory
import interceptor.RequestInterceptor
import interceptor.ResponseInterceptor
import io.reactivex.internal.operators.observable.j_2
import io.reactivex.internal.operators.observable.v_2
import java.util.Random
import java.util.concurrent.TimeUnit
import mainthread.MainSchedulers
import network.ConfigService
import network.RetrofitHolder
import okhttp3.OkHttpClient
import reactive.RxDefaults
import retrofit2.Retrofit
import schedulers.RxSchedulers

abstract class MaterialApi{

    companion object{

        fun requestConfigByLanguage(languageCode: String): j_2<JsonObject> {
            // nanoTime digits followed by a random 0..9999, e.g. 123456789 and 42 give
            // "12345678942".
            val requestId = "" + System.nanoTime() + Random().nextInt(10000)
            // The version name is fixed here, not read from the installed package.
            val requestParams = hashMapOf(
                Pair("lang", languageCode),
                Pair("versionName", "4.3.6.0"),
                Pair("pkgName", AppContextProvider.getContext().applicationInfo.packageName),
                Pair("osType", "1"),
                Pair("requestId", requestId),
            )
            // Lazily build the shared Retrofit instance (double-checked locking)
            if (RetrofitHolder.retrofit == null) {
                synchronized(RetrofitHolder::class.java) {
                    // Checked again under the lock, so only the first thread to enter builds the
                    // instance.
                    if (RetrofitHolder.retrofit == null) {
                        val builder = Retrofit.Builder()
                            .baseUrl("https://apis.example/zone/1.0.1/")
                            .addConverterFactory(StringConverterFactory())
                        val jsonConverterFactory = JsonConverterFactory()
                        jsonConverterFactory.enabled = true
                        jsonConverterFactory.gson = Gson()
                        // Connect, read and write timeouts are each 40 seconds.
                        val unit = TimeUnit.SECONDS
                        val clientBuilder = OkHttpClient.Builder()
                            .connectTimeout(40L, unit)
                            .readTimeout(40L, unit)
                            .writeTimeout(40L, unit)
                        // OkHttp runs application interceptors in the order they are added.
                        clientBuilder.addInterceptor(RequestInterceptor())
                        clientBuilder.addInterceptor(ResponseInterceptor())
                        RetrofitHolder.retrofit = builder.addConverterFactory(jsonConverterFactory)
                            .client(clientBuilder.build())
                            .addCallAdapterFactory(RxCallAdapterFactory())
                            .build()
                    }
                }
            }
            // Non-null here, because the block above assigns it whenever it was null.
            val retrofit = RetrofitHolder.retrofit!!
            val observable = retrofit.create(ConfigService::class.java).getConfig(requestParams)
            // Subscribe on the worker scheduler, observe on the main thread
            val subscribeScheduler = RxSchedulers.worker
            io.reactivex.internal.functions.b_2.b(subscribeScheduler, "scheduler is null")
            val subscribed = v_2(observable, subscribeScheduler)
            // Fails with NullPointerException when no main scheduler has been set.
            val mainScheduler = MainSchedulers.main ?: throw NullPointerException("scheduler == null")
            val bufferSize = RxDefaults.bufferSize
            io.reactivex.internal.functions.b_2.c(bufferSize, "bufferSize")
            return j_2(subscribed, mainScheduler, bufferSize)
        }

        suspend fun getTopUpRules(language: String?) = getThemePkg104("Auto_Top_Up_Rules", 1, 20, language)
    }
}
