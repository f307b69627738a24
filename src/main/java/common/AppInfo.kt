package common

import com.sysalor.points.api.PointsApi
import kotlinx.coroutines.runBlocking

/** The user's point id for the pay requests (blocking: call off the main thread). */
object AppInfo {
    @JvmStatic
    fun getPointId(): String = runBlocking { PointsApi.getPointId() } ?: ""
}
