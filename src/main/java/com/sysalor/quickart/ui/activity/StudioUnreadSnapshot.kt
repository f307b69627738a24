/*
 * Gathers the worker's concurrent task count and two lists of studio record ids still flagged
 * isNew, returning all three as one Triple.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.studio.StudioDatabase

private fun studioUnreadSnapshot(activity: NativeMainActivity): Triple<Int, List<Int>, List<Int>> {
    return runCatching {
        val processingCount = AiWorkerUtil.countConcurrentTasks(activity)
        val completedIds = StudioDatabase.queryIds(
            activity,
            "resultStatus IN (?, ?) AND isNew = ?",
            arrayOf(
                "4",
                "5",
                "1"
            )
        )
        val readyIds = StudioDatabase.queryIds(
            activity,
            "resultStatus = ? AND isNew = ?",
            arrayOf(
                "0",
                "1"
            )
        )
        Triple(processingCount, completedIds, readyIds)
    }.getOrElse {
        Triple(0, emptyList(), emptyList())
    }
}
