package com.sysalor.quickart.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import kotlin.reflect.AppStatics
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

/**
 * The app's "quick-art" preferences and the small device/app facts read with them. String and
 * boolean accessors take the key first; int and long accessors take the value or default first.
 */
object AppPrefs {
    private const val PREFS = "quick-art"

    /** Set once per process: whether this launch is the first since install. */
    @JvmStatic
    var cachedFirstInstall: Boolean? = null

    /** 1 / the system font scale, recorded the first time an activity attaches. */
    @JvmStatic
    var inverseFontScale: Float? = null

    @JvmStatic
    var idleInitScheduled = false

    @JvmStatic
    var lastClickTime = 0L

    private var lastFastClick = 0L
    private var lastDoubleClick = 0L
    private var busyUntil = 0L

    @JvmStatic
    var androidId: String = ""

    private fun prefs(): SharedPreferences =
        AppStatics.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun getInstance(): AppPrefs = this

    @JvmStatic
    fun getString(key: String?, default: String?): String? {
        if (TextUtils.isEmpty(key)) return default
        return runCatching { prefs().getString(key, default) }.getOrDefault(default)
    }

    @JvmStatic
    fun putString(key: String?, value: String?) {
        if (TextUtils.isEmpty(key)) return
        prefs().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun saveString(key: String?, value: String?) = putString(key, value)

    @JvmStatic
    fun getBoolean(key: String?, default: Boolean): Boolean {
        if (TextUtils.isEmpty(key)) return default
        return runCatching { prefs().getBoolean(key, default) }.getOrDefault(default)
    }

    @JvmStatic
    fun putBoolean(key: String?, value: Boolean) {
        if (TextUtils.isEmpty(key)) return
        prefs().edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun saveBoolean(key: String?, value: Boolean) = putBoolean(key, value)

    @JvmStatic
    fun getInt(default: Int, key: String?): Int {
        if (TextUtils.isEmpty(key)) return default
        return runCatching { prefs().getInt(key, default) }.getOrDefault(default)
    }

    @JvmStatic
    fun putInt(value: Int, key: String?) {
        if (TextUtils.isEmpty(key)) return
        prefs().edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun getLong(default: Long, key: String?): Long {
        if (TextUtils.isEmpty(key)) return default
        return runCatching { prefs().getLong(key, default) }.getOrDefault(default)
    }

    @JvmStatic
    fun putLong(value: Long, key: String?) {
        if (TextUtils.isEmpty(key)) return
        prefs().edit().putLong(key, value).apply()
    }

    /** Stores a String, Boolean, Int, Long or Float under key; anything else as its string. */
    @JvmStatic
    fun put(key: String?, value: Any?) {
        if (TextUtils.isEmpty(key)) return
        val editor = prefs().edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    @JvmStatic
    fun putValue(key: String?, value: Any?) = put(key, value)

    /** Stores value under key in the preferences file named fileName. */
    @JvmStatic
    fun put(key: String?, fileName: String, value: String?) {
        if (TextUtils.isEmpty(key)) return
        AppStatics.context().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    /** Records the UTC day (days since the epoch) on which a once-a-day popup was shown. */
    @JvmStatic
    fun saveShownUtcDay(day: Long, key: String) = putLong(day, key)

    @JvmStatic
    fun toJson(src: Any?): String? = runCatching { Gson().toJson(src) }.getOrNull()

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? =
        if (json.isNullOrEmpty()) null else runCatching { Gson().fromJson(json, clazz) }.getOrNull()

    /** JSON of the params, used as the original request when a moderation retry is built. */
    @JvmStatic
    fun serializeParams(params: Map<String, Any?>): String = toJson(params) ?: "{}"

    /**
     * Signs request params: md5 over the values in sorted key order. An empty map signs to null,
     * so the caller sends nothing.
     */
    @JvmStatic
    fun signParams(params: Map<String, Any?>): String? {
        if (params.isEmpty()) return null
        val joined = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value ?: ""}" }
        return md5(joined)
    }

    private fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /** True for a click within 500 ms of the previous accepted one. */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastFastClick < 500) return true
        lastFastClick = now
        return false
    }

    /** True for a second tap within 1000 ms of the previous one. */
    @JvmStatic
    fun isFastDoubleClick(): Boolean {
        val now = System.currentTimeMillis()
        val fast = now - lastDoubleClick < 1000
        lastDoubleClick = now
        return fast
    }

    /** True while a click handled within the last 800 ms is still being handled. */
    @JvmStatic
    fun isBusy(): Boolean {
        val now = System.currentTimeMillis()
        if (now < busyUntil) return true
        busyUntil = now + 800
        return false
    }

    @JvmStatic
    fun findActivity(context: Context?): Activity? {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    @JvmStatic
    fun getActivity(context: Context?): Activity? = findActivity(context)

    @JvmStatic
    fun getLifecycleOwner(context: Context?): LifecycleOwner? {
        var c = context
        while (c is ContextWrapper) {
            if (c is LifecycleOwner) return c
            c = c.baseContext
        }
        return null
    }

    /** The app's VIP state, as the splash and billing set it on App (the context these prefs read). */
    @JvmStatic
    fun isVip(): Boolean = (AppStatics.context() as? com.sysalor.quickart.App)?.premiumActive == true

    /** The stored "isProUser" flag (false unless set); its one caller, the full template list, ignores taps while it is set. */
    @JvmStatic
    fun isProUser(): Boolean = getBoolean("isProUser", false)

    @JvmStatic
    fun getUuid(): String {
        var id = getString("uuid", "") ?: ""
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString()
            putString("uuid", id)
        }
        return id
    }

    @JvmStatic
    fun getDeviceId(): String {
        if (androidId.isEmpty()) {
            androidId = runCatching {
                Settings.Secure.getString(AppStatics.context().contentResolver, Settings.Secure.ANDROID_ID)
            }.getOrNull() ?: ""
        }
        return if (androidId.isEmpty()) getUuid() else "jrxc_$androidId"
    }

    @JvmStatic
    fun getUserId(): String = getString("userId", "") ?: ""

    @JvmStatic
    fun getSignToken(): String = getString("signToken", "") ?: ""

    @JvmStatic
    fun getAccountIdPrefix(): String = getUserId()

    @JvmStatic
    fun fetchAccountIdSuffix(): String = getSignToken()

    @JvmStatic
    fun getPackageName(context: Context): String = context.packageName

    @JvmStatic
    fun getVersionName(context: Context): String =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: ""

    /** The version code the update check stored last (0 before any check). */
    @JvmStatic
    fun getVersionCode(): Int = getInt(0, "versionCode")

    @JvmStatic
    fun getCountry(context: Context): String {
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) "" else locales[0].country
    }

    /** The language chosen in the app ("languageCodeSPKey"), or the default for the device. */
    @JvmStatic
    fun getLanguage(context: Context): String {
        val chosen = getString("languageCodeSPKey", "") ?: ""
        return chosen.ifEmpty { getDefaultLanguage(context) }
    }

    @JvmStatic
    fun getGlobalLanguage(context: Context): String = getLanguage(context)

    @JvmStatic
    fun getLanguageCode(context: Context): String = getLanguage(context)

    /** The device's language, with "zh" split into zh-CN / zh-TW by script or region. */
    @JvmStatic
    fun getDefaultLanguage(context: Context): String {
        val locales = context.resources.configuration.locales
        val locale = if (locales.isEmpty) Locale.getDefault() else locales[0]
        if (locale.language == "zh") {
            return if (locale.script == "Hant" || locale.country in setOf("TW", "HK", "MO")) "zh-TW" else "zh-CN"
        }
        return locale.language
    }

    @JvmStatic
    fun getDefaultLanguageCode(context: Context): String = getDefaultLanguage(context)

    @JvmStatic
    fun getLanguageCountryCode(context: Context): String {
        val stored = getString("countryCodeSPKey", "") ?: ""
        return stored.ifEmpty { getCountry(context) }
    }

    /** Whether the last topic subscription was for another language/country (so it is reset). */
    @JvmStatic
    fun isTopicsReset(): Boolean? {
        val lang = getString("TOPIC_LANG", "") ?: ""
        if (lang.isEmpty()) return null
        return lang != getLanguage(AppStatics.context())
    }

    /** A prompt is translated only when it holds letters outside plain ASCII. */
    @JvmStatic
    fun isTranslationSupported(prompt: String?): Boolean =
        !prompt.isNullOrBlank() && prompt.any { it.code > 127 && Character.isLetter(it) }

    /** An http(s) H5 link is opened as is; anything else yields null. */
    @JvmStatic
    fun resolveH5Url(url: String?): String? =
        url?.takeIf { it.startsWith("http://") || it.startsWith("https://") }
}
