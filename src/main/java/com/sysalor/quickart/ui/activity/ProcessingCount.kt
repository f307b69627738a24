/*
 * Counts concurrent AiWorkerUtil tasks for the host activity; throws if the fragment is detached.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.plugins.worker.AiWorkerUtil

private fun NativeStudioFragment.processingCount(): Int {
    return AiWorkerUtil.countConcurrentTasks(requireActivity())
}
