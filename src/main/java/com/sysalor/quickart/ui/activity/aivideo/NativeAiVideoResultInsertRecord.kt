/*
 * Stores a result record for a finished work. The insert call is chosen by the work's aiType.
 */
package com.sysalor.quickart.ui.activity.aivideo

import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase

private fun NativeAiVideoResultActivity.insertResultRecord(work: NativeStudioWork, params: Map<String, Any?>): Int {
    return if (work.aiType == "aiEditor") {
        // If durationLimit is missing or null, the label becomes empty instead of failing.
        val durationLabel = params["durationLimit"]?.toString().orEmpty()
        StudioDatabase.insertRecord(this, params, durationLabel, work.bgSourcePath)
    } else {
        StudioDatabase.insertRecordFromParams(this, work.duration, params)
    }
}
