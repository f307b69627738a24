package com.sysalor.quickart.ui.activity.studio

import android.content.Context
import androidx.work.WorkManager

/** Codes of [NativeStudioWork.resultStatus]. */
object NativeStudioWorkStatus {
    /** Started, submitted, result URL known, or queued: the job has not ended. */
    fun isInProgress(status: Int): Boolean = status == 1 || status == 2 || status == 3 || status == 6
}

/** The studio tab's works: pages of the studio table, read marks and deletes. */
object NativeStudioRepository {

    /** Page [page] (1 is the first) of [pageSize] works, newest first. */
    fun loadPage(context: Context, page: Int, pageSize: Int): List<NativeStudioWork> =
        StudioDatabase.queryPage(context, (page - 1).coerceAtLeast(0), pageSize)

    /** The newest [count] works. */
    fun loadWorks(context: Context, count: Int): List<NativeStudioWork> =
        StudioDatabase.queryPage(context, 0, count)

    fun markRead(context: Context, work: NativeStudioWork) = StudioDbHelper.markNotNew(context, work.id)

    /** Deletes a work; a job still running for it is cancelled first. */
    fun deleteWork(context: Context, work: NativeStudioWork) = deleteWorks(context, listOf(work.id), NativeStudioWorkStatus.isInProgress(work.resultStatus))

    /** Deletes works; when [cancelJobs], their running jobs (tagged studio_<id>) are cancelled first. */
    fun deleteWorks(context: Context, ids: List<Int>, cancelJobs: Boolean) {
        if (cancelJobs) {
            val workManager = runCatching { WorkManager.getInstance(context.applicationContext) }.getOrNull()
            ids.forEach { id -> runCatching { workManager?.cancelAllWorkByTag("studio_$id") } }
        }
        ids.forEach { StudioDatabase.deleteById(context, it) }
    }
}
