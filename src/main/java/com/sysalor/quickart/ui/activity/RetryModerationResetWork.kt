/*
 * Asks StudioDatabase to reset the moderation rewrite for the given work's id and returns its
 * Boolean result.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase

private fun NativeAiVideoFragment.retryModerationResetWork(context: Context, work: NativeStudioWork): Boolean =
    StudioDatabase.resetModerationRewrite(context, work.id)
