/*
 * Sets the stored result status of the given work, found by its id, to the fixed value 1.
 */
package com.sysalor.quickart.ui.activity.aivideo

import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase

private fun NativeAiVideoResultActivity.updateWorkStatus(work: NativeStudioWork) {
    StudioDatabase.updateResultStatus(this, work.id, 1)
}
