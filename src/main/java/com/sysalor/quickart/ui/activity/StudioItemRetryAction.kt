/*
 * Forwards a retry tap on a studio item straight to the fragment's retryTask.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.studio.StudioWork

private class StudioItemRetryAction(
    private val fragment: NativeStudioFragment,
) : Function1<StudioWork, Unit> {

    override fun invoke(work: StudioWork) {
        fragment.retryTask(work)
    }
}
