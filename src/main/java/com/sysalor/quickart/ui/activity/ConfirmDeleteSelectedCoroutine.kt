/*
 * Discards the selected studio works and then updates the fragment. A non-cancellable block
 * cancels each work's tagged background jobs and drops a pending request that points at one of
 * them. It then deletes their rows in one transaction on IO and cleans up their music-MV configs.
 * Afterwards it logs an event if processing had been submitted. If the fragment is still added, it
 * also leaves manage mode and refreshes.
 */
package com.sysalor.quickart.ui.activity

import analytics.AnalyticsLogger
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.work.WorkManager
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import kotlinx.coroutines.withContext

/**
 * confirmDeleteSelected 的协程：取消所选作品的后台任务并删除其记录，
 * 完成后退出管理模式并刷新。
 */
internal class ConfirmDeleteSelectedCoroutine(
    private val hasSubmittedProcessing: Boolean,
    private val fragment: NativeStudioFragment,
    private val ctx: Context,
    private val ids: List<Int>,
) {
    suspend fun invokeSuspend() {
        // NonCancellable keeps cancelling, clearing and deleting running to the end even if the
        // calling scope is cancelled partway through.
        withContext(kotlinx.coroutines.NonCancellable) {
            val workManager = WorkManager.getInstance(ctx.applicationContext)
            AiWorkerUtil.workIdSet.addAll(ids)
            ids.forEach {
                try {
                    // A failure on one tag is swallowed so the remaining ids are still cancelled.
                    workManager.cancelAllWorkByTag("studio_$it")
                } catch (_: Throwable) {
                }
            }
            // Example: if studioDataID is 5 and ids contains 5, the pending params are cleared; a
            // missing or non-numeric value yields null, which is never in ids.
            if ((AiWorkerUtil.pendingParams?.get("studioDataID") as? Number)?.toInt() in ids) {
                AiWorkerUtil.pendingParams = null
            }
            withContext(kotlinx.coroutines.Dispatchers.IO) {
                if (ids.isEmpty()) return@withContext
                val file = StudioDatabase.findDbFile(ctx) ?: return@withContext
                try {
                    SQLiteDatabase.openDatabase(file.absolutePath, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
                        if (!StudioDatabase.hasStudioTable(db)) return@use
                        // Configs are queried before the rows are deleted; any error opening the
                        // database or deleting is swallowed.
                        val configs = StudioDatabase.queryMusicMvConfigs(db, ids)
                        db.beginTransaction()
                        try { for (i in ids) db.delete("studio", "id = ?", arrayOf(i.toString())); db.setTransactionSuccessful() } finally { db.endTransaction() }
                        StudioDatabase.cleanupMusicMvConfigs(ctx, db, configs)
                    }
                } catch (_: Throwable) {}
            }
        }
        if (hasSubmittedProcessing) AnalyticsLogger.logFragmentEvents(fragment, "工作室_丢弃进程")
        if (!fragment.isAdded) return
        fragment.setManageMode(false)
        fragment.refreshProcessingCount()
    }
}
