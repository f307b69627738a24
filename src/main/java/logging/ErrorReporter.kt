package logging

import android.util.Log

/**
 * Reports a failed step of attribution setup: [Reporter.reportFailure] a failure, [Reporter.reportSkipped] a step skipped
 * for want of configuration (no Adjust token).
 */
object ErrorReporter {
    @JvmField
    val reporter = Reporter()

    class Reporter {
        fun reportSkipped() {
            Log.i("ErrorReporter", "step skipped")
        }

        fun reportFailure() {
            Log.w("ErrorReporter", "step failed")
        }
    }
}
