/*
 * Stores the request parameters as the config JSON for the given work's id; a false result stops
 * the retry flow.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase

internal suspend fun LegacyNativeTemplateCreateActivity.retryModerationSnapshotSaved(
    work: NativeStudioWork,
    params: MutableMap<String, Any?>,
): Boolean {
    return StudioDatabase.updateConfigJson(this, work.id, params)
}
