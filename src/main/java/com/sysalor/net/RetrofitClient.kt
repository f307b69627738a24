/*
 * Builds OkHttp clients and Retrofit instances for the AI and material servers. Every client gets
 * logging, retry, connection-pool and timeout settings. instance shares the one lazy client, but
 * it builds a new Retrofit on each access, so it always uses the current AIServiceLib.baseUrl. The
 * two service factories each make a fresh client instead.
 */
package com.sysalor.net

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.AiApiService
import com.sysalor.quickart.server.api.material.MaterialService
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit单例
 */
object RetrofitClient {

    /**
     * The client is created once, on the first access to value.
     */
    val lazyClient = lazy {
        createHttpClient()
    }

    /** Retrofit for the AI server at the base URL AIServiceLib holds now. */
    val instance: Retrofit
        get() = Retrofit.Builder()
            .client(lazyClient.value)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(AIServiceLib.baseUrl)
            .build()

    fun createHttpClient(): OkHttpClient {
        val builder = OkHttpClient
            .Builder()
            .connectionPool(ConnectionPool(20, 2, TimeUnit.MINUTES))

        val logging = HttpLoggingInterceptor()
        if (AIServiceLib.debug) {
            // BODY logs full headers and bodies, and only when debug is set.
            logging.level = HttpLoggingInterceptor.Level.BODY
        } else {
            logging.level = HttpLoggingInterceptor.Level.NONE
        }

        builder.addInterceptor(logging)
        // Interceptors run in the order they are added, so logging runs before the
        // RetryInterceptor.
        builder.addInterceptor(RetryInterceptor().apply {
            retryCount = 0
            maxRetries = 3
        })
        // The connect timeout is 15 seconds and the read timeout is 30 seconds. The write timeout
        // keeps OkHttp's default.
        return builder.connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }


    fun createAiService(): AiApiService {
        val retrofit = Retrofit.Builder()
            .client(createHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addCallAdapterFactory(ApiCallAdapterFactory())
            .baseUrl(AIServiceLib.baseUrl)
            .build()
        return retrofit.create(AiApiService::class.java)
    }

    /**
     * Retrofit throws if a baseUrl with a path does not end in "/".
     */
    fun createMaterialService(baseUrl: String): MaterialService {
        val retrofit = Retrofit.Builder()
            .client(createHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addCallAdapterFactory(ApiCallAdapterFactory())
            .baseUrl(baseUrl)
            .build()
        // create returns a proxy that implements MaterialService on top of this Retrofit.
        return retrofit.create(MaterialService::class.java)
    }
}
