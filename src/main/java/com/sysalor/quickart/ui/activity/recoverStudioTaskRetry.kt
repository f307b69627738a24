/*
 * Performs the same update as recoverStudioTask, setting resultStatus to 5 for the work's id.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase

private fun NativeMainActivity.recoverStudioTaskRetry(work: NativeStudioWork) {
    StudioDatabase.updateResultStatus(this, work.id, 5)
}
