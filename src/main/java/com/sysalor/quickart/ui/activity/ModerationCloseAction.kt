/*
 * Callback that reports the loading-page moderation dialog with a null action, unlike the dismiss
 * and retry callbacks.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.studio.NativeStudioWork

private class ModerationCloseAction(private val fragment: NativeAiVideoFragment, private val work: NativeStudioWork) :
    () -> Unit {
    override fun invoke() {
        fragment.reportModerationDialog(work, "loading_page", null)
    }
}
