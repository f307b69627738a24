/*
 * Reloads the stored studio work named by a moderation rewrite event, using the fragment's
 * context, and passes on the decoder's nullable result.
 */
package com.sysalor.quickart.ui.activity

import app.common.AbstractJsonDecoder
import com.sysalor.quickart.event.NativeModerationRewriteReadyEvent
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork

private suspend fun loadModerationWork(fragment: NativeAiVideoFragment, event: NativeModerationRewriteReadyEvent): NativeStudioWork? {
    val ctx = fragment.requireContext()
    return AbstractJsonDecoder.loadStudioRecord(ctx, event.studioId)

}
