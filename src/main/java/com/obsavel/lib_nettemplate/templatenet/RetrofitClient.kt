/*
 * Hands out Retrofit service proxies from one lazily created client object that owns two Retrofit
 * instances: one decodes JSON with Gson and allows RxJava2 return types, the other uses
 * ToStringConverterFactory. Both are built in init with the same OkHttp settings, and
 * TemplateService.baseUrl is read only once there, so later host changes in TemplateService do not
 * reach these builders.
 */
package com.obsavel.lib_nettemplate.templatenet

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient private constructor(){
    private lateinit var retrofit: Retrofit
    private lateinit var retrofitString: Retrofit

    /**
     * Called once per Retrofit, so each instance gets its own OkHttpClient; the 600-second connect
     * and read timeouts are ten minutes each.
     */
    private fun initClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(initLogInterceptor())
            .connectTimeout(600, TimeUnit.SECONDS)
            .readTimeout(600, TimeUnit.SECONDS)
            .build()
    }

    private fun initLogInterceptor(): HttpLoggingInterceptor {
        var loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        return loggingInterceptor
    }

    init {
        retrofit = Retrofit.Builder()
                .client(initClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(TemplateService.baseUrl)
                .build()

        retrofitString = Retrofit.Builder()
                .client(initClient())
                .addConverterFactory(ToStringConverterFactory())
                .baseUrl(TemplateService.baseUrl)
                .build()
    }

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    fun <T> createString(service: Class<T>): T = retrofitString.create(service)

    companion object {
        val instance by  lazy {
            RetrofitClient()
        }
    }
}
