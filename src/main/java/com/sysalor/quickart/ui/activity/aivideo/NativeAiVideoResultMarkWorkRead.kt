/*
 * Clears a work's new flag by its file path, then removes its studioId from a stored comma-joined
 * id list.
 */
package com.sysalor.quickart.ui.activity.aivideo

import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import com.sysalor.quickart.utils.AppPrefs

internal fun NativeAiVideoResultActivity.markWorkRead(path: String) {
    StudioDatabase.clearNewFlagByPath(this, path)
    val workId = studioId
    // The lock makes the read-filter-write of the list atomic against other code that locks
    // StudioDatabase.
    synchronized(StudioDatabase) {
        val ids = StudioDatabase.parseIntList(AppPrefs.getString("studioAsyncFirstViewIds", ""))
        if (ids.contains(workId)) {
            AppPrefs.putString("studioAsyncFirstViewIds", ids.filter { it != workId }.joinToString(","))
        }
    }
}
