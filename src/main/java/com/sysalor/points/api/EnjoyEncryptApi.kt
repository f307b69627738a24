/*
 * Posts encrypted requests to a points service and returns the response text. Device, user and app
 * fields are merged with the caller's parameters, serialized to JSON, AES-encrypted and posted to
 * a base URL chosen by environment, with identity headers. The HTTP client is built once on first
 * use, while the base URL is re-read on every call. Failures are retried recursively until the
 * retry count runs out, then null is returned.
 */
package com.sysalor.points.api

import analytics.EventReporter
import android.os.Build
import app.PackageInfo
import com.google.gson.Gson
import config.AppInfo
import crypto.AesCipher
import crypto.KeyDecoder
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor

object EnjoyEncryptApi {

    /**
     * Evaluated on each access, so an environment change affects the next request; the test check
     * wins over the overseas check.
     */
    private val baseUrl: String
        get() {
            return when {
                //使用测试地址
                AppInfo.isTestEnv() -> "https://sit-apis.sample.example/zone/1.0.1"
                AppInfo.isOverseas() -> "https://apis.sample.example/zone/1.0.1"
                else -> "https://cn-apis.sample-cn.example/zone/1.0.1"
            }
        }

    private val okHttpClient: OkHttpClient by lazy {
        val loggingInterceptor = HttpLoggingInterceptor()
        // Level NONE makes the interceptor log nothing.
        val level = HttpLoggingInterceptor.Level.NONE
        loggingInterceptor.setLevel(level)
        OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor).build()
    }


    private fun buildCommonParams(): MutableMap<String, String> {
        val pkgName = PackageInfo.getPackageName()
        return mutableMapOf<String, String>().apply {
            put("deviceUuid", AppInfo.getDeviceUuid())
            put("uuId", AppInfo.getUuid())
            put("userId", AppInfo.getUserId())
            put("pkgName", pkgName)
            put("lang", PackageInfo.getLanguage())
            put("versionName", PackageInfo.getVersionName())
            put("channelName", AppInfo.getChannelName())
            val random = Random().nextInt(10000)
            // nanoTime and a random 0–9999 are concatenated without padding, e.g. 123456789 and 42
            // give "12345678942".
            put("requestId", "${System.nanoTime()}$random")
        }
    }

    private fun encryptBody(bodyStr: String): ByteArray {
        // A null decode result makes the !! throw, which encryptApi catches and treats like any
        // other failure.
        val key = KeyDecoder.decode("YOUR_KEY_SEED", 3, "UTF-8")
        return AesCipher.encryptMode(key!!.toByteArray(charset("UTF-8")), bodyStr.toByteArray(charset("UTF-8")))
    }

    /************api start*************/
    /**
     * 加密自定义接口
     */
    suspend fun encryptApi(
        actionUrl: String,
        params: Map<String, String>,
        retry: Int = 3
    ): String? {
        return withContext(Dispatchers.IO) {
            try {
                val url = baseUrl + actionUrl
                val commonParams = buildCommonParams()
                // Caller entries are added last, so a caller key such as "lang" overrides the
                // common value.
                commonParams.putAll(params)
                val bodyStr = Gson().toJson(commonParams)
                val encryptBody = encryptBody(bodyStr)
                val body = encryptBody.toRequestBody("application/wxt;charset=UTF-8".toMediaTypeOrNull())
                val appInfo = "${AppInfo.getChannelName()}/${PackageInfo.getPackageName()}/${PackageInfo.getVersionName()}/${PackageInfo.getVersionCode()}/${Build.MODEL}/${Build.BRAND}"
                val request = Request.Builder()
                    .url(url)
                    .header("x-uuid", AppInfo.getUuid())
                    .header("x-deviceuuid", AppInfo.getDeviceUuid())
                    .header("x-userid", AppInfo.getUserId())
                    .header("x-openid", AppInfo.getOpenId())
                    .header("x-appinfo", appInfo)
                    .post(body)
                    .build()
                val response = okHttpClient.newCall(request).execute()
                // The body text is returned for any HTTP status, so error statuses are neither
                // retried nor turned into null.
                response.body?.string()
            } catch (e: Exception) {
                // Only this exact action URL, query included, triggers the analytics event.
                if (actionUrl == "/point/user/getNewUserPointInfo.htm?osType=1") {
                    EventReporter.report("初始化_积分_异常捕获_${e.javaClass.simpleName}")
                }
                e.printStackTrace()
                // With the default retry of 3 there are three attempts (3, 2, 1). At 1 the check
                // fails and null is returned, so a retry of 1 or less means a single attempt.
                if (retry - 1 > 0) encryptApi(
                    actionUrl,
                    params,
                    retry - 1
                ) else null
            }
        }
    }
}
