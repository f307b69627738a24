package analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** Runnable that performs one of several deferred calls, selected by [kind]. */
class DispatchRunnable : Runnable {
    /**
     * Selects the branch in run(). Kind 0 logs a Firebase Analytics event; any other value does
     * nothing.
     */
    val kind: Int
    val source: Any?
    val target: Any?
    val extra: Any?

    constructor(source: Any?, kind: Int, target: Any?, extra: Any?) {
        this.kind = kind
        this.source = source
        this.target = target
        this.extra = extra
    }

    /**
     * Overloads are told apart by where the Int sits. Here target comes first and source must be a
     * String. Kind 0 needs this shape: a Context target, a String event name and a Bundle extra.
     */
    constructor(target: Any?, source: String?, kind: Int, extra: Any?) {
        this.kind = kind
        this.target = target
        this.source = source
        this.extra = extra
    }

    override fun run() {
        when (kind) {
            // Each branch casts the fields to the types it expects. A mismatched kind or argument
            // throws ClassCastException on the executing thread.
            0 -> FirebaseAnalytics.getInstance(target as Context).logEvent(source as String, extra as Bundle)
            // The other kinds called outside libraries' internal (obfuscated) methods or the
            // studio preview dialog; nothing in the app constructs them, so they are not kept.
            else -> {}
        }
    }
}
