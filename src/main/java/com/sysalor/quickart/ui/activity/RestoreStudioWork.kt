/*
 * Sets the given work's result status to 5 by its id, the same update as recoverStudioWork.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.studio.StudioDbHelper
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork

internal fun restoreStudioWork(activity: NativeMainActivity, work: NativeStudioWork) {
    StudioDbHelper.updateResultStatus(activity, work.id, 5)
}
