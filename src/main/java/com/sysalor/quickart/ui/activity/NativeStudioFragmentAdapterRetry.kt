/*
 * Retry callback for a card, passing the work straight to the fragment's retryTask.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.studio.NativeStudioWork

/** 重试任务。 */
internal class NativeStudioFragmentAdapterRetry(private val fragment: NativeStudioFragment) : (NativeStudioWork) -> Unit {
    override fun invoke(it: NativeStudioWork) {
        fragment.retryTask(it)
    }
}
