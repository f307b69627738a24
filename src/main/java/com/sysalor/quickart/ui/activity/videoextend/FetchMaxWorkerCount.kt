/*
 * Suspends while reading the AI concurrency cap on the IO dispatcher.
 */
package com.sysalor.quickart.ui.activity.videoextend

import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The configured AI concurrency cap. */
internal suspend fun fetchMaxWorkerCount(): Int =
    withContext(Dispatchers.IO) {
        // Exceptions here are not caught and reach the caller.
        AiWorkerUtil.getMaxWorkerCount()
    }
