/*
 * Deletes one studio work's row on the IO dispatcher, then refreshes the processing count if the
 * fragment is still attached.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import com.sysalor.quickart.ui.activity.studio.StudioWork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun NativeStudioFragment.confirmDeleteStudioWork(
    context: Context,
    work: StudioWork,
) {
    withContext(Dispatchers.IO) {
        deleteStudioRecord(context, work.id)
    }
    if (!isAdded) return
    refreshProcessingCount()
}
