package app.constraints

import androidx.work.Logger

object ConstraintTrackingTags {
    @JvmField
    val DEFAULT_INDEX: Int = run {
        // Only evaluated for its side effect; the tag itself is not kept
        val tag: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
        // DEFAULT_INDEX is always 0, whatever tag is built above.
        0
    }
}
