/*
 * Callback that reports "retry" on the loading-page moderation dialog, then restarts processing of
 * the work with the event's rewritten content.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.event.NativeModerationRewriteReadyEvent
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork

private class ModerationRetryAction(private val fragment: NativeAiVideoFragment, private val work: NativeStudioWork, private val event: NativeModerationRewriteReadyEvent) :
    () -> Unit {
    override fun invoke() {
        // Reporting comes first, so the retry is recorded before processing restarts.
        fragment.reportModerationDialog(work, "loading_page", "retry")
        fragment.retryModerationFromProcessing(work, event.rewrittenContent)
    }
}
