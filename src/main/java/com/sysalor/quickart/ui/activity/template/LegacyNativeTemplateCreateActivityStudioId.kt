/*
 * Inserts a studio record built from params through StudioDbHelper and returns the integer result
 * as the studio id.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.activity.studio.StudioDbHelper

@JvmName("studioId")
internal fun LegacyNativeTemplateCreateActivity.studioId(params: Map<String, Any>): Int {
    return StudioDbHelper.insertStudioRecord(this, "", params)
}
