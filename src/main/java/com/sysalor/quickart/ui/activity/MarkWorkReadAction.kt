/*
 * Clears a studio work's stored new flag, matched by its path; the fragment must be attached,
 * since requireContext throws otherwise.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase

fun markWorkRead(fragment: NativeStudioFragment, work: NativeStudioWork) {
    StudioDatabase.clearNewFlagByPath(fragment.requireContext(), work.path)
}
