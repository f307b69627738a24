/*
 * Writes the params as the config JSON for work.id in StudioDatabase and returns its Boolean
 * result; the retry flow calls it on Dispatchers.IO.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase

internal fun NativeStudioFragment.updateStudioConfig(
    context: Context,
    work: NativeStudioWork,
    params: MutableMap<String, Any>
): Boolean = StudioDatabase.updateConfigJson(context, work.id, params)
