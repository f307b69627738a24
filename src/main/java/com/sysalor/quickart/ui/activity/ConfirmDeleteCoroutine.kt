/*
 * Deletes one studio work's database row on the IO dispatcher, then refreshes the fragment's
 * processing count, but only if the fragment is still added.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import kotlinx.coroutines.withContext

/** confirmDelete 的协程（里层 delete withContext、完成后 isAdded 检查、刷新）。 */
internal class ConfirmDeleteCoroutine(
    private val fragment: NativeStudioFragment,
    private val ctx: Context,
    private val work: NativeStudioWork,
) {
    suspend fun invokeSuspend() {
        withContext(kotlinx.coroutines.Dispatchers.IO) { StudioDatabase.deleteById(ctx, work.id) }
        // The fragment may have been detached while the delete ran, so this stops before touching
        // it.
        if (!fragment.isAdded) return
        fragment.refreshProcessingCount()
    }
}
