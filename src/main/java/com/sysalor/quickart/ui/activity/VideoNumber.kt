/*
 * Counts the studio records for the activity, returning 0 whenever counting throws.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.studio.StudioDbHelper

internal suspend fun videoNumber(activity: NativeMainActivity): Int {
    return runCatching { StudioDbHelper.countStudioRecords(activity) }.getOrDefault(0)
}
