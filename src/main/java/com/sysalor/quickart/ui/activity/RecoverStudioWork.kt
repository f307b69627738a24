/*
 * Marks the given work by setting its result status to 5, looked up by its id.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.studio.StudioDbHelper
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork

/**
 * Sets the result status of the row with this work's id to 5.
 */
internal fun recoverStudioWork(activity: NativeMainActivity, work: NativeStudioWork) {
    StudioDbHelper.updateResultStatus(activity, work.id, 5)
}
