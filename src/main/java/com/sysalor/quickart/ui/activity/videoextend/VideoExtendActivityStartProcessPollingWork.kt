/*
 * Reads the stored studio record for one studio id through AbstractJsonDecoder.loadStudioRecord,
 * giving a nullable NativeStudioWork.
 */
package com.sysalor.quickart.ui.activity.videoextend

import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import app.common.AbstractJsonDecoder
import kotlinx.coroutines.CoroutineScope

class VideoExtendActivityStartProcessPollingWork(
    private val activity: VideoExtendActivity,
    private val studioId: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope): NativeStudioWork? =
        AbstractJsonDecoder.loadStudioRecord(activity, studioId)
}
