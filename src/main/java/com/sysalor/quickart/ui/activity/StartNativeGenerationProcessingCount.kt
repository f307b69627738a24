/*
 * Returns how many tasks AiWorkerUtil counts as running concurrently for the given activity.
 */
package com.sysalor.quickart.ui.activity

import androidx.fragment.app.FragmentActivity
import com.sysalor.quickart.plugins.worker.AiWorkerUtil

internal suspend fun startNativeGenerationProcessingCount(countHost: FragmentActivity): Int =
    AiWorkerUtil.countConcurrentTasks(countHost)
