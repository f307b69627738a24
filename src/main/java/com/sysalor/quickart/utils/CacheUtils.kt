package com.sysalor.quickart.utils

import android.content.Context
import kotlin.reflect.AppStatics

/**
 * Cached server data: put/get(name, key) keep a value under key in the preferences file named
 * name; getString/putFloat/remove use the app's "quick-art" preferences.
 */
object CacheUtils {

    @JvmStatic
    fun put(name: String, key: String, value: String?) {
        AppStatics.context().getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun get(name: String, key: String, default: String): String =
        AppStatics.context().getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, default) ?: default

    @JvmStatic
    fun getString(key: String, default: String): String = AppPrefs.getString(key, default) ?: default

    @JvmStatic
    fun putFloat(key: String, value: Float) = AppPrefs.put(key, value)

    @JvmStatic
    fun remove(key: String) {
        AppStatics.context().getSharedPreferences("quick-art", Context.MODE_PRIVATE).edit().remove(key).apply()
    }
}
