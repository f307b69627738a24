package com.sysalor.quickart.ui.activity.aieditor

import com.sysalor.quickart.plugins.worker.AiWorkerUtil

/**
 * The number of AI tasks currently processing or queued.
 */
internal fun AIEditorActivity.processingAndQueueCount(): Int =
        AiWorkerUtil.countConcurrentTasks(this)
