package app.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsTask : Runnable {
    @JvmField val context: Context?
    @JvmField val event: String?
    @JvmField val mode: Int

    /**
     * The argument order picks the target: context first means Facebook (mode 1; its send called
     * facebook-core internals and was dropped, so it logs nothing), and event first
     * means Firebase (mode 0).
     */
    constructor(context: Context?, event: String?)
    {
        mode = 1
        this.context = context
        this.event = event
    }

    constructor(event: String?, context: Context?)
    {
        mode = 0
        this.context = context
        this.event = event
    }

    override fun run() {
        when(mode){
            0-> sendFirebase()
        }
    }

    private fun sendFirebase() {
        // Both fields must be non-null for Firebase, and a null throws here when run.
        var eventName = event!!
        val firebaseContext = context!!
        // Colons, commas, spaces, hyphens, at signs, dots and dashes each become an underscore, so
        // "a-b.c" is logged as "a_b_c".
        eventName = eventName.replace(Regex("[:, \\-@.——]"), "_")
        FirebaseAnalytics.getInstance(firebaseContext).logEvent(eventName, Bundle())
    }

}
