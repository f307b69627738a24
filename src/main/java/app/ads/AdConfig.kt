/*
 * Keeps process-wide ad and tracking settings in one singleton. initialize resets the flags and
 * ids, stores the given name as appId, builds hashedDeviceId from the Android ID with a fixed
 * prefix, and returns whatever PointsApi.initialize returns, so it must run before the fields are
 * read.
 */
package app.ads

import android.content.Context
import android.provider.Settings
import app.config.AdConfigStore
import share.intent.AppContext
import com.sysalor.points.api.PointsApi
import java.lang.ref.WeakReference

object AdConfig {

    var debugMode: Boolean = false

    var configHolder: AdConfigStore? = null

    /**
     * Held weakly, so getContext returns null once the context is collected, and callers must
     * handle that.
     */
    var contextRef: WeakReference<Context> = WeakReference(null)

    var appId: String = ""

    var sessionId: String = ""

    var adId: String = ""

    var hashedDeviceId: String = ""

    // 应用商店名称
    var storeName: String = "GOOGLEPLAY"

    var trackingEnabled: Boolean = true

    fun getContext() = contextRef.get()

    suspend fun initialize(context: Context, name: String): Any? {
        contextRef = WeakReference(context)
        debugMode = false

        trackingEnabled = true

        val name2 = name

        appId = name2

        sessionId = ""
        adId = ""

        val str = "GOOGLEPLAY"
        storeName = str

        if ("".isEmpty()) {
            // Settings is read only while AppContext.androidId is empty, and the value read is
            // cached there for later calls.
            val androidId = AppContext.androidId.ifEmpty {
                val id: String = Settings.System.getString(getContext()?.contentResolver, "android_id")
                AppContext.androidId = id
                id
            }

            hashedDeviceId = "jrxc_${androidId}"
        } else {
            hashedDeviceId = ""
        }
        return PointsApi.initialize("", "")
    }
}
