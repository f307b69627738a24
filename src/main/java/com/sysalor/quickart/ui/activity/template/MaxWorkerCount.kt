/*
 * Suspending shortcut on the activity that returns AiWorkerUtil's maximum worker count unchanged.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.plugins.worker.AiWorkerUtil

internal suspend fun LegacyNativeTemplateCreateActivity.maxWorkerCount(): Int = AiWorkerUtil.getMaxWorkerCount()
