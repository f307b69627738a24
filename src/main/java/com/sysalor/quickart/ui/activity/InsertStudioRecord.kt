/*
 * Inserts a studio record through StudioDatabase from params plus the fragment's selectedDuration,
 * returning that call's Int result.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import com.sysalor.quickart.ui.activity.studio.StudioDatabase

internal fun insertStudioRecord(appCtx: Context, params: Map<String, Any>, fragment: NativeAiVideoFragment): Int =
    StudioDatabase.insertRecordFromParams(appCtx, fragment.selectedDuration, params)
