/*
 * Looks up the StudioWork for a studio id by passing this activity and that id to
 * AppStatics.findStudioWork.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.activity.studio.StudioWork

@JvmName("startTemplateProcessWork")
internal fun LegacyNativeTemplateCreateActivity.startTemplateProcessWork(studioId: Int): StudioWork {
    return kotlin.reflect.AppStatics.findStudioWork(this, studioId)
}
