/*
 * Writes resultStatus 5 for the given work's id, one of the statuses the unread snapshot matches
 * for completed ids.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase

private fun NativeMainActivity.recoverStudioTask(work: NativeStudioWork) {
    StudioDatabase.updateResultStatus(this, work.id, 5)
}
