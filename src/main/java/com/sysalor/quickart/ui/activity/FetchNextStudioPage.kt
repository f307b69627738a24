/*
 * Loads the studio works page at the fragment's currentPage and pageSize through
 * StudioDbHelper.queryPage.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import com.sysalor.quickart.ui.activity.studio.StudioDbHelper
import com.sysalor.quickart.ui.activity.studio.StudioWork

private suspend fun NativeStudioFragment.fetchNextStudioPage(context: Context): List<StudioWork> =
    StudioDbHelper.queryPage(context, currentPage, pageSize)
