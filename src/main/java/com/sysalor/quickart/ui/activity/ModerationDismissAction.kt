/*
 * Callback that reports the loading-page moderation dialog with the "dismiss" action and does
 * nothing else.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.studio.NativeStudioWork

private class ModerationDismissAction(private val fragment: NativeAiVideoFragment, private val work: NativeStudioWork) :
    () -> Unit {
    override fun invoke() {
        fragment.reportModerationDialog(work, "loading_page", "dismiss")
    }
}
