/*
 * Wraps the activity's generation start in a suspending invoke that takes a scope, the same call
 * shape as the other tasks in this package.
 */
package com.sysalor.quickart.ui.activity.template

import kotlinx.coroutines.CoroutineScope

/**
 * Runs [LegacyNativeTemplateCreateActivity.startGeneration] inside the given scope.
 */
internal class ContentViewGenerationTask(private val activity: LegacyNativeTemplateCreateActivity) {
    suspend operator fun invoke(scope: CoroutineScope) { activity.startGeneration() }
}
