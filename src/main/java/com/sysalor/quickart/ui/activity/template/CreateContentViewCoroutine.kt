/*
 * Exposes the activity's startGeneration as a suspending extension callable from coroutines.
 */
package com.sysalor.quickart.ui.activity.template

internal suspend fun LegacyNativeTemplateCreateActivity.runStartGeneration() {
    startGeneration()
}
