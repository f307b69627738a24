package analytics

import com.facebook.appevents.AppEventsLogger

/** The one Facebook app-events logger the purchase events go through, created on first use. */
object FacebookEventLogger {
    @JvmField
    var logger: AppEventsLogger? = null
}
