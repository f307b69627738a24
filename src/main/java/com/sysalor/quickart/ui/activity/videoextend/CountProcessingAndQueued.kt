package com.sysalor.quickart.ui.activity.videoextend

import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Number of AI tasks currently processing or queued. */
internal suspend fun countProcessingAndQueued(activity: VideoExtendActivity): Int =
    withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO with no error handling; the count is returned unchanged.
        AiWorkerUtil.countConcurrentTasks(activity)
    }
