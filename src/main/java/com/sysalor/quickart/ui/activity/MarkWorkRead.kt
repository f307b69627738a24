/*
 * Marks a studio work as no longer new in StudioDbHelper, keyed by the work's id.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.studio.StudioDbHelper
import com.sysalor.quickart.ui.activity.studio.StudioWork

internal fun NativeStudioFragment.markWorkRead(work: StudioWork) {
    // requireContext throws IllegalStateException if the fragment is not attached.
    StudioDbHelper.markNotNew(requireContext(), work.id)
}
