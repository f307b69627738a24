/*
 * Delegates to AiWorkerUtil.countConcurrentTasks with the given activity and returns its count
 * unchanged.
 */
package com.sysalor.quickart.ui.activity

import androidx.fragment.app.FragmentActivity
import com.sysalor.quickart.plugins.worker.AiWorkerUtil

internal fun countProcessingTasks(countHost: FragmentActivity): Int =
    AiWorkerUtil.countConcurrentTasks(countHost)
