/*
 * Returns the studio works the database reports as visible, using the activity as context;
 * exceptions propagate to the caller.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase

private fun NativeMainActivity.queryVisibleStudioWorks(): List<NativeStudioWork> {
    return StudioDatabase.queryVisibleRecords(this)
}
