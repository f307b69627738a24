package com.sysalor.quickart.server.api.material

import android.os.Build
import android.provider.Settings
import base.ApiClient
import share.intent.AppContext
import com.sysalor.quickart.utils.AppHelper
import com.google.gson.JsonObject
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

    suspend fun getThemePkg104(
        apiType: String,
        pageNo: Int,
        pageSize: Int,
        languageCode: String
    ): Response<JsonObject> = withContext(Dispatchers.IO) {
        // currentPage and showCount carry the page number and size as decimal strings.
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
        // The query, device and language parameters share one map, so a later putAll overwrites
        // any key repeated from an earlier one.
        params.putAll(mobileParams)
        val body = HashMap<String, String>().apply {
            // 切分如 "zh_CN" / "en" 两种形态。
            val split = languageCode.split('_')
            // "zh_CN" gives language "zh" and country "CN"; "en" gives language "en" and an empty
            // country.
            val language = split.getOrNull(0) ?: ""
            val country = split.getOrNull(1) ?: ""
            // The same pair is sent under two key names each, so both spellings reach the server.
            put("country", country)
            put("language", language)
            put("languagecode", language)
            put("countryCode", country)
        }
        params.putAll(body)
        val service = ApiClient.getInstance().getService("https://camera.api.example/") as MaterialService
        service.getPkg(params)
    }

    /** 读取缓存的 android_id，为空时从系统设置读取并缓存。 */
    private fun androidId(): String {
        var id = AppHelper.androidId
        // An empty cached id triggers a settings read, and the result is cached for later calls.
        if (id.isEmpty()) {
            id = Settings.System.getString(AppContext.get().contentResolver, "android_id")
            AppHelper.androidId = id
        }
        return id
    }
}
