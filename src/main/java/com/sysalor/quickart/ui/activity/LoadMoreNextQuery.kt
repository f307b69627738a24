/*
 * Loads one page of studio works at the fragment's current page and page size.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase

fun loadMoreNextQuery(context: Context, fragment: NativeStudioFragment): List<NativeStudioWork> {
    // currentPage is only read here, never advanced.
    return StudioDatabase.queryPage(context, fragment.currentPage, fragment.pageSize)
}
