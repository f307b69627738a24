package com.sysalor.quickart.ui.dialog

import analytics.AnalyticsLogger
import android.content.Context
import com.sysalor.quickart.ui.activity.vip.VipActivityLauncher
import kotlin.jvm.internal.Ref

/**
 * The task-limit dialog's upgrade button: marks the dialog handled (so its dismiss listener logs no
 * cancel), logs the choice and opens the VIP page.
 */
class TaskLimitGuideAction(private val handled: Ref.BooleanRef, private val context: Context) : () -> Unit {
    override fun invoke() {
        handled.element = true
        AnalyticsLogger.logEvents(context, "进程上限", "弹窗_升级")
        VipActivityLauncher.launch(context, from = "进程上限")
    }
}
