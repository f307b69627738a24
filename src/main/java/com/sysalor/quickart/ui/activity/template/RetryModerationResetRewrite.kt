/*
 * Resets the moderation rewrite state for the given work's id in StudioDatabase and returns that
 * call's Boolean result.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase

suspend fun LegacyNativeTemplateCreateActivity.retryModerationResetRewrite(work: NativeStudioWork): Boolean {
    return StudioDatabase.resetModerationRewrite(this, work.id)
}
