package com.sysalor.quickart.ui.activity.aieditor

import com.sysalor.quickart.plugins.worker.AiWorkerUtil

/**
 * The maximum number of AI worker tasks that may currently be dispatched.
 */
suspend fun AIEditorActivity.maxWorkerCount(): Int =
        AiWorkerUtil.getMaxWorkerCount()
