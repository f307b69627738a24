/*
 * Returns one page of studio works from StudioDbHelper, passing 0 as the start and limit as the
 * size, using the caller's context.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import com.sysalor.quickart.ui.activity.studio.StudioDbHelper
import com.sysalor.quickart.ui.activity.studio.StudioWork

internal fun NativeStudioFragment.queryProcessingWorks(context: Context, limit: Int): List<StudioWork> {
    return StudioDbHelper.queryPage(context, 0, limit)
}
