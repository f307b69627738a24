/*
 * Queries the first page of studio works, passing zero as the page and limit as the page size.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase

fun queryProcessingWorks(context: Context, limit: Int): List<NativeStudioWork> {
    return StudioDatabase.queryPage(context, 0, limit)
}
