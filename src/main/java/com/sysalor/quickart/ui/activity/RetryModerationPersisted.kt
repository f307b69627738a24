/*
 * Saves the retry parameters as the config JSON of the given studio work, found by its id, and
 * returns StudioDatabase's success flag.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase

private fun NativeAiVideoFragment.retryModerationPersisted(
    context: Context,
    work: NativeStudioWork,
    params: Map<String, Any>,
): Boolean = StudioDatabase.updateConfigJson(context, work.id, params)
