package androidx.work

import android.app.Activity

/**
 * Told when the app comes back to the foreground, with the activity that is resumed.
 */
interface ForegroundListener {
    fun onForeground(parent: Activity?)
}
