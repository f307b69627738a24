/*
 * Loads the NativeStudioWork stored under studioId through AbstractJsonDecoder, using the
 * fragment's context.
 */
package com.sysalor.quickart.ui.activity

import app.common.AbstractJsonDecoder
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork

internal fun loadTextToVideoWork(fragment: NativeAiVideoFragment, studioId: Int): NativeStudioWork {
    // requireContext throws if the fragment is detached, so call this only while it is attached.
    val ctx = fragment.requireContext()
    return AbstractJsonDecoder.loadStudioRecord(ctx, studioId)
}
