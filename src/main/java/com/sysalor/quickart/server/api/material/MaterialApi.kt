/*
 * Builds requests for the theme-package server and the config server. getThemePkg104 suspends on
 * the IO dispatcher and merges paging, device and language fields into one flat parameter map. The
 * config and home calls return RxJava observables that subscribe on the io scheduler and deliver
 * on the Android main thread. Both base URLs re-read the system property on every access and gain
 * a trailing slash if it is missing. The config Retrofit is cached and rebuilt when that URL
 * changes, while theme services come from RetrofitClient on each call.
 */
package com.sysalor.quickart.server.api.material

import android.os.Build
import android.provider.Settings
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.sysalor.net.RetrofitClient
import com.sysalor.quickart.utils.AppPrefs
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Random
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import share.intent.AppContext
import java.io.UnsupportedEncodingException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * 拉取素材包分类列表。
 *
 * 请求参数：type/page/size + 设备参数 + languageCode（如 "zh_CN"）切分出的 language + country。
 */
object MaterialApi {

    /** The theme package server; -Dquickart.material.url points it at a local stand-in. */
    val themeBaseUrl: String
        get() = System.getProperty("quickart.material.url")?.let { if (it.endsWith("/")) it else "$it/" }
            ?: "https://camera.api.example/"

    /** The config server (media/api/v2/config), the same setting. */
    val configBaseUrl: String
        get() = System.getProperty("quickart.material.url")?.let { if (it.endsWith("/")) it else "$it/" }
            ?: "https://apis.example/zone/1.0.1/"

    /**
     * Volatile so that the unlocked first check in requestConfigByLanguage sees an instance
     * written by another thread.
     */
    @Volatile
    private var configRetrofit: Retrofit? = null
    /**
     * This holds the base URL that configRetrofit was built with. A mismatch with the current
     * configBaseUrl forces a rebuild.
     */
    private var configRetrofitUrl: String = ""

    suspend fun getThemePkg104(
        apiType: String,
        pageNo: Int,
        pageSize: Int,
        languageCode: String
    ): Response<JsonObject> = withContext(Dispatchers.IO) {
        // putAll overwrites equal keys, so any later map would win. None of the keys shown here
        // overlap.
        val params = HashMap<String, String>().apply {
            put("type", apiType)
            put("currentPage", pageNo.toString())
            put("showCount", pageSize.toString())
        }
        val mobileParams = HashMap<String, String>().apply {
            put("ADsupport", "")
            put("appType", "100")
            put("batchId", "google")
            put("pver", Build.VERSION.RELEASE)
            // The same android_id is sent under both "userid" and "androidid".
            put("userid", androidId())
            put("vercode", "61")
            val context = AppContext.get()
            put(
                "resolution",
                "${context.resources.displayMetrics.widthPixels}x${context.resources.displayMetrics.heightPixels}"
            )
            try {
                put("osModel", Build.MODEL)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            put("osBrand", Build.BRAND)
            put("androidid", androidId())
        }
        params.putAll(mobileParams)
        val body = HashMap<String, String>().apply {
            // 切分如 "zh_CN" / "en" 两种形态。
            val split = languageCode.split('_')
            val language = split.getOrNull(0) ?: ""
            val country = split.getOrNull(1) ?: ""
            put("country", country)
            put("language", language)
            // Each value is sent under two key names.
            put("languagecode", language)
            put("countryCode", country)
        }
        params.putAll(body)
        val service = RetrofitClient.createMaterialService(themeBaseUrl)
        // If the service returns null, the !! throws NullPointerException, and it propagates out
        // of this suspend call.
        service.getThemePackage(params)!!
    }

    fun requestConfigByLanguage(languageCode: String): Observable<JsonObject> {
        // Two numbers are concatenated with no separator. For example, nanoTime 123456789 and
        // random 42 give "12345678942"; the random part ranges from 0 to 9999.
        val requestId = "" + System.nanoTime() + Random().nextInt(10000)
        val requestParams = hashMapOf(
            Pair("lang", languageCode),
            Pair("versionName", "4.3.6.0"),
            Pair("pkgName", AppContext.get().applicationInfo.packageName),
            Pair("osType", "1"),
            Pair("requestId", requestId),
        )
        // Lazily build the shared Retrofit instance (double-checked locking)
        val url = configBaseUrl
        // A first check without the lock keeps the common path cheap. The second check inside
        // synchronized stops two threads from both building the client.
        if (configRetrofit == null || configRetrofitUrl != url) {
            synchronized(this) {
                if (configRetrofit == null || configRetrofitUrl != url) {
                    // Connect, read and write each time out after 40 seconds.
                    val unit = TimeUnit.SECONDS
                    val client = OkHttpClient.Builder()
                        .connectTimeout(40L, unit)
                        .readTimeout(40L, unit)
                        .writeTimeout(40L, unit)
                        .build()
                    configRetrofit = Retrofit.Builder()
                        .baseUrl(url)
                        .addConverterFactory(GsonConverterFactory.create(Gson()))
                        .client(client)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build()
                    // The URL is stored after the instance, so the next call with the same base
                    // URL reuses this client.
                    configRetrofitUrl = url
                }
            }
        }
        // Subscribe on the worker scheduler, observe on the main thread
        return configRetrofit!!.create(MaterialService::class.java).getConfig(requestParams)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /** get_home_tab: the tabs of home theme package [packageId]. */
    fun getHomeTab(languageCode: String, packageId: String): Observable<JsonObject> =
        homeCall(languageCode, "packageId" to packageId) { getHomeTab(it) }

    /** get_theme_info: the theme [themeId]. */
    fun getThemeInfo(languageCode: String, themeId: String): Observable<JsonObject> =
        homeCall(languageCode, "themeId" to themeId) { getThemeInfo(it) }

    /** get_home_list_by_tab: page [page] (from 1) of [pageSize] items of tab [tabId], paged as the theme packages are. */
    fun getHomeListByTab(languageCode: String, tabId: String, page: Int, pageSize: Int): Observable<JsonObject> =
        homeCall(languageCode, "tabId" to tabId, "currentPage" to page.toString(), "showCount" to pageSize.toString()) { getHomeListByTab(it) }

    /** A home call with the language and country of [languageCode] ("zh_CN" or "en"), answered on the main thread. */
    private fun homeCall(
        languageCode: String,
        vararg params: Pair<String, String>,
        call: MaterialService.(Map<String, String>) -> Observable<JsonObject>
    ): Observable<JsonObject> {
        // split always yields at least one element, so split[0] is safe even for "" or "en".
        val split = languageCode.split('_')
        // Language and country come after the spread params, so they would replace any equal keys
        // passed in.
        val map = hashMapOf(*params, "language" to split[0], "country" to split.getOrNull(1).orEmpty())
        // call is a MaterialService extension lambda, so each public wrapper picks the endpoint,
        // and this method adds the shared threading.
        return RetrofitClient.createMaterialService(themeBaseUrl).call(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * A null language becomes "", which sends empty language and country values. The result is the
     * first page of 20 "Auto_Top_Up_Rules" items.
     */
    suspend fun getTopUpRules(language: String?) = getThemePkg104("Auto_Top_Up_Rules", 1, 20, language ?: "")

    /** 读取缓存的 android_id，为空时从系统设置读取并缓存。 */
    private fun androidId(): String {
        // The prefs cache means the system settings lookup happens only while the stored value is
        // empty.
        var id = AppPrefs.androidId
        if (id.isEmpty()) {
            id = Settings.System.getString(AppContext.get().contentResolver, "android_id")
            AppPrefs.androidId = id
        }
        return id
    }
}
