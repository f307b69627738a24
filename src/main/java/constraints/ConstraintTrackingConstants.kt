/*
 * Supplies a zero default flag, and loading the companion asks Logger for a prefixed tag and
 * discards it.
 */
package constraints

import androidx.work.Logger

/**
 * Constants for constraint package.
 */
abstract class ConstraintTrackingConstants {
    companion object {
        @JvmField
        val DEFAULT_FLAG = 0

        init {
            Logger.tagWithPrefix("ConstraintTrkngWrkr")
        }
    }
}
