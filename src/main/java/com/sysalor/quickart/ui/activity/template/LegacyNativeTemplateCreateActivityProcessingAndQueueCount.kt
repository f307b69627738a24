/*
 * Returns the count of pending AI tasks by handing this activity to
 * AiWorkerUtil.countPendingTasks.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.plugins.worker.AiWorkerUtil

@JvmName("processingAndQueueCount")
internal fun LegacyNativeTemplateCreateActivity.processingAndQueueCount(): Int {
    return AiWorkerUtil.countPendingTasks(this)
}
