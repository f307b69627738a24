package logging

import android.util.Log

/**
 * Reports a failed step of attribution setup: [Reporter.r] a failure, [Reporter.q] a step skipped
 * for want of configuration (no Adjust token).
 */
object ErrorReporter {
    @JvmField
    val reporter = Reporter()

    class Reporter {
        fun q() {
            Log.i("ErrorReporter", "step skipped")
        }

        fun r() {
            Log.w("ErrorReporter", "step failed")
        }
    }
}
