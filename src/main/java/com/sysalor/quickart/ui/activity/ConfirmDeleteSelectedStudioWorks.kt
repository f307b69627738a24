/*
 * Deletes the selected studio rows on the IO dispatcher, then leaves manage mode and refreshes the
 * processing count.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun NativeStudioFragment.confirmDeleteSelectedStudioWorks(
    context: Context,
    ids: List<Int>,
) {
    withContext(Dispatchers.IO) {
        deleteStudioRecords(context, ids)
    }
    // The fragment may detach during the IO work, so UI updates are skipped then.
    if (!isAdded) return
    setManageMode(false)
    refreshProcessingCount()
}
