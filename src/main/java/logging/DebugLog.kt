package logging

import android.util.Log

/**
 * The app's debug log (Timber style): the ad strategy writes its trace through [tree].
 */
object DebugLog {
    @JvmField
    val tree = Tree()

    class Tree {
        /** Writes the message, if any, at debug level. */
        fun log(message: String? = null) {
            if (message != null) Log.d("DebugLog", message)
        }
    }
}
