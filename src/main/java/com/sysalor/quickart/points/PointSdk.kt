/*
 * Performs one-time setup of the points SDK: under a mutex it fills the global PointsConfig with
 * an analytics bridge, context and device and install ids, then calls PointsApi.getPointId, marks
 * itself initialized and notifies PointsPlugin.
 */
package com.sysalor.quickart.points

import analytics.AnalyticsBridge
import android.content.Context
import android.provider.Settings
import com.sysalor.points.api.PointsApi
import com.sysalor.quickart.plugins.PointsPlugin
import com.sysalor.quickart.utils.AnalyticsUtils
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import pointsconfig.PointsConfig
import java.lang.ref.WeakReference

object PointSdk {

    private val mutex = Mutex()

    /**
     * Volatile so threads that read the flag without taking the mutex see the value written inside
     * the IO block.
     */
    @Volatile
    var initialized: Boolean = false

    suspend fun ensureInitialized(context: Context) {
        mutex.withLock {
            // Concurrent callers queue on the mutex, and one arriving after a finished setup
            // returns here without repeating it.
            if (initialized) {
                return
            }

            withContext(Dispatchers.IO) {
                PointsConfig.analytics = AnalyticsBridge(context, 18)
                val applicationContext = context.applicationContext
                val deviceUuid = AnalyticsUtils.getDeviceUuid()
                PointsConfig.contextRef = WeakReference(applicationContext)
                PointsConfig.isDebug = false
                PointsConfig.isReleaseBuild = true
                PointsConfig.deviceUuid = deviceUuid
                PointsConfig.userId = ""
                PointsConfig.userToken = ""
                PointsConfig.channel = "GOOGLEPLAY"

                // The Android id is looked up once and cached afterwards
                var androidId: String = AppPrefs.androidId
                if (androidId.isEmpty()) {
                    val configContext = PointsConfig.getContext()
                    androidId = Settings.System.getString(configContext?.contentResolver, "android_id").orEmpty()
                    AppPrefs.androidId = androidId
                }
                PointsConfig.installId = "jrxc_$androidId"

                PointsApi.getPointId("", "")
                // Set only after getPointId returns, so if any step above throws, the mutex is
                // released with the flag still false and the next call reruns setup.
                initialized = true
                PointsPlugin.update()
            }
        }
    }
}
