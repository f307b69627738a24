/*
 * Suspends until findStudioWork returns the studio work for studioId, using this activity.
 */
package com.sysalor.quickart.ui.activity.aieditor

import com.sysalor.quickart.ui.activity.studio.StudioWork

suspend fun AIEditorActivity.startAiEditorProcessPollingWork(studioId: Int): StudioWork {
    return kotlin.reflect.AppStatics.findStudioWork(this, studioId)
}
