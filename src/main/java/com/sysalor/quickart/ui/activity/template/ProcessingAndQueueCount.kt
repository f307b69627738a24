/*
 * Returns the concurrent AI worker task count from AiWorkerUtil, passing the activity.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.plugins.worker.AiWorkerUtil

fun countProcessingAndQueued(activity: LegacyNativeTemplateCreateActivity): Int {
    return AiWorkerUtil.countConcurrentTasks(activity)
}
