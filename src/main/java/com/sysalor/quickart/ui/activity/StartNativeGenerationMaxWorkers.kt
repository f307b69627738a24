/*
 * Suspends to read the maximum worker count from AiWorkerUtil.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.plugins.worker.AiWorkerUtil

private suspend fun startNativeGenerationMaxWorkers(): Int = AiWorkerUtil.getMaxWorkerCount()
