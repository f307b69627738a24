/*
 * Adds the video-extend inputs to a caller-supplied parameter map, then stores a studio record
 * through StudioDatabase.insertRecord and returns its Int result.
 */
package com.sysalor.quickart.ui.activity.videoextend

import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import kotlinx.coroutines.CoroutineScope

class SubmitVideoExtendStudioIdWork(
    private val activity: VideoExtendActivity,
    private val params: MutableMap<String, Any>,
    private val videoDurationSec: Int,
    private val videoLocalPath: String,
    private val videoUrl: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): Int {
        // The duration is passed on as a string of whole seconds, so 12 becomes "12".
        val durationSec = videoDurationSec.toString()
        val extendDurationSec = activity.extendDurationSec
        // These writes change the caller's map in place and overwrite any existing values under
        // these keys.
        params["extendSourcePath"] = videoLocalPath
        params["extendSourceUrl"] = videoUrl
        params["extendDurationSec"] = extendDurationSec
        return StudioDatabase.insertRecord(activity, params, durationSec, videoLocalPath)
    }
}
