/*
 * Returns the count of new pending studio works, or 0 on any exception.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.studio.StudioDbHelper

internal fun countStudioUnread(activity: NativeMainActivity): Int = runCatching {
    StudioDbHelper.countNewPending(activity)
}.getOrDefault(0)
