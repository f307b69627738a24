/*
 * Wraps Firebase Remote Config. init registers local defaults and the fetch settings, then fetches
 * and activates, retrying on failure. On success it refreshes billing state and caches one remote
 * number in shared preferences. The getters read activated values, catch any throwable and return
 * the caller's default.
 */
package com.sysalor.did.firebase

import android.os.SystemClock
import android.util.ArrayMap
import com.sysalor.did.utils.SPUtil
import com.sysalor.googlepay.GoogleBilling
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.sysalor.quickart.google.firebase.RemoteConfigOverrides

object FirebaseRemoteConfigs {
    /**
     * 初始化，失败时重试，最多 retry 次
     */
    fun init(retry: Int = 5) {
        // With the default of 5, at most five fetch attempts run, because each failure recurses
        // with retry - 1 until the value reaches 0.
        if (retry <= 0) {
            return
        }
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val defaultValue = ArrayMap<String, Any>().also {
            // Stored as a JSON string, so readers must parse it themselves.
            it.put("free_plan_gpt_notes", """{"free_count": 3, "is_week": true}""")
        }
        // the remote-config settings file (quickart.remoteconfig.file) is laid over the defaults
        remoteConfig.setDefaultsAsync(RemoteConfigOverrides.withOverrides(defaultValue))

        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(1) // 最短 1 秒拉取一次
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        val task = remoteConfig.fetchAndActivate()
        task.addOnSuccessListener {
            GoogleBilling.fetchActive()
            // The remote key is capitalised but the preference key is not, and the double is
            // narrowed to Float for storage.
            SPUtil.setSP("value_event",FirebaseRemoteConfig.getInstance().getDouble("Value_event").toFloat())
        }
            .addOnFailureListener {
                SystemClock.sleep(300)
                init(retry - 1)
            }
    }

    /**
     * 获取String
     *
     * @param key Key
     * @param default 默认值
     */
    fun getString(
        key: String,
        default: String = ""
    ): String {
        return try {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            // An empty remote value is treated as missing, so with a non-empty default an empty
            // string is never returned.
            remoteConfig.getString(key).ifEmpty { default }
        } catch (e: Throwable) {
            default
        }
    }

    /**
     * 获取Long
     *
     * @param key Key
     * @param default 默认值
     */
    fun getLong(
        key: String,
        default: Long
    ): Long {
        return try {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            // The default is used only if the call throws; an unknown key yields Firebase's own 0
            // instead.
            remoteConfig.getLong(key)
        } catch (e: Throwable) {
            default
        }
    }

    /**
     * 获取Boolean
     *
     * @param key Key
     * @param default 默认值
     */
    fun getBoolean(
        key: String,
        default: Boolean
    ): Boolean {
        return try {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            // Likewise, an unknown key returns false rather than default.
            remoteConfig.getBoolean(key)
        } catch (e: Throwable) {
            default
        }
    }
}
