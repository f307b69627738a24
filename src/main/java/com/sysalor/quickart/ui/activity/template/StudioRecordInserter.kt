/*
 * Inserts a studio record built from params through StudioDatabase and returns the Int it yields.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.activity.studio.StudioDatabase

fun insertStudioRecord(activity: LegacyNativeTemplateCreateActivity, params: MutableMap<String, Any>): Int {
    return StudioDatabase.insertRecordFromParams(activity, "", params)
}
