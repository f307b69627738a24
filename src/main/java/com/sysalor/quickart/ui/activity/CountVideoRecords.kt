/*
 * Counts studio records for the activity; any Throwable from the lookup yields 0 instead.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.studio.StudioDatabase

private suspend fun countVideoRecords(activity: NativeMainActivity): Int {
    return try {
        StudioDatabase.countRecords(activity)
    } catch (error: Throwable) {
        0
    }
}
