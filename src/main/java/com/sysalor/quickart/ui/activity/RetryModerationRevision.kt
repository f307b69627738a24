/*
 * Resets a studio work's moderation rewrite record by its id, returning StudioDatabase's Boolean
 * result unchanged.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase

fun retryModerationRevision(context: Context, work: NativeStudioWork): Boolean {
    return StudioDatabase.resetModerationRewrite(context, work.id)
}
