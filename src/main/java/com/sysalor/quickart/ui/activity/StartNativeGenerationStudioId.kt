/*
 * Inserts a studio record from the fragment's selectedDuration and params, returning
 * StudioDbHelper's Int result.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import com.sysalor.quickart.ui.activity.studio.StudioDbHelper

internal suspend fun startNativeGenerationStudioId(
    appCtx: Context,
    params: Map<String, Any?>,
    fragment: NativeAiVideoFragment
): Int = StudioDbHelper.insertStudioRecord(appCtx, fragment.selectedDuration, params)
