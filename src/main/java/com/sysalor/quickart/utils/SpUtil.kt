package com.sysalor.quickart.utils

/** The app's preferences, in the argument order of its callers (same store as AppPrefs). */
object SpUtil {
    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = AppPrefs.getBoolean(key, default)

    @JvmStatic
    fun getInt(default: Int, key: String): Int = AppPrefs.getInt(default, key)

    @JvmStatic
    fun put(key: String, value: Any?) = AppPrefs.put(key, value)

    @JvmStatic
    fun putLong(key: String, value: Long) = AppPrefs.putLong(value, key)
}
