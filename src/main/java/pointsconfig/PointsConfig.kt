package pointsconfig

import android.content.Context
import java.lang.ref.WeakReference

/**
 * Identity and settings of the points SDK, filled in once by PointSdk.ensureInitialized and read
 * by the points requests (common parameters of every call).
 */
object PointsConfig {
    @Volatile
    var analytics: Any? = null

    @Volatile
    var contextRef: WeakReference<Context>? = null

    var isDebug: Boolean = false
    var isReleaseBuild: Boolean = true
    var deviceUuid: String = ""
    var userId: String = ""
    var userToken: String = ""
    var channel: String = ""
    var installId: String = ""

    fun getContext(): Context? = contextRef?.get()
}
