/*
 * Wraps reads from Firebase Remote Config so that a thrown error returns the caller's default. It
 * also registers local defaults and then fetches and activates remote values. On success it
 * notifies RemoteConfigHandler and caches Value_event as a float. On failure it waits 300 ms and
 * calls itself with one fewer attempt, so init(5) makes at most five attempts.
 */
package com.sysalor.quickart.google.firebase

import android.os.SystemClock
import android.util.ArrayMap
import com.sysalor.quickart.utils.CacheUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import l2.RemoteConfigHandler

object FirebaseRemoteConfigs {
    fun getBoolean(key: String, default: Boolean) = try {
             FirebaseRemoteConfig.getInstance().getBoolean(key)
         } catch (e: Throwable) {
             default
         }

    /**
     * 获取Long
     */
    fun getLong(key: String, default: Long) =
         try {
             FirebaseRemoteConfig.getInstance().getLong(key)
         } catch (e: Throwable) {
             default
         }


    /**
     * 获取String
     */
    fun getString(key: String, default: String = "") =
         try {
             FirebaseRemoteConfig.getInstance().getString(key).run {
                 // An empty remote string also falls back to the default, so a key with no value
                 // returns default.
                 takeIf { it.isNotEmpty() } ?: default
             }
         } catch (e: Throwable) {
             default
         }

    fun init(times: Int = 5) {
        if (times <= 0) return
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val map: MutableMap<String, Any> = ArrayMap()
        //默认开启
        map["Homepage_is_filter"] = true

        //默认开启UMP
        map["ump_switch"] = true
        firebaseRemoteConfig.setDefaultsAsync(RemoteConfigOverrides.withOverrides(map))
        firebaseRemoteConfig.fetchAndActivate()
            .addOnSuccessListener {
                RemoteConfigHandler.onConfigActivated()

                CacheUtils.putFloat(
                    "value_event", FirebaseRemoteConfig.getInstance()
                        .getDouble("Value_event").toFloat()
                )
            }
            .addOnFailureListener {
                // This blocks the thread running the failure listener for 300 ms before the next
                // attempt.
                SystemClock.sleep(300)
                init(times - 1)
            }
    }
}
