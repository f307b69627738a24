package analytics

import android.util.Log
import app.analytics.EventTracker
import kotlin.reflect.AppStatics
import java.io.File

/** Analytics for the AI service calls, and where their downloaded results are stored. */
object AiSensorsAnalysis {

    /** Logs the event an AI-service option names; an empty or missing name logs nothing. */
    @JvmStatic
    fun analysis(eventName: String?) {
        if (!eventName.isNullOrEmpty()) AnalyticsLogger.logEvent(eventName)
    }

    @JvmStatic
    fun trackEvent(eventName: String, properties: Map<String, Any?>) = EventTracker.track(eventName, properties)

    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    /** The local file a result at remotePath downloads to: its file name under files/download. */
    @JvmStatic
    fun getDownloadFilePath(remotePath: String): String {
        val dir = File(AppStatics.context().filesDir, "download").apply { mkdirs() }
        val name = remotePath.substringBefore('?').substringAfterLast('/')
        return File(dir, name).absolutePath
    }
}
