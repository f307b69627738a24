/*
 * Returns the StudioWork that x yields for studioId on the fragment's context.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.studio.StudioWork
import kotlin.reflect.x

private suspend fun startTextToVideoProcessPollingWork(
    fragment: NativeAiVideoFragment,
    studioId: Int
): StudioWork = fragment.requireContext().x(studioId)
