/*
 * A no-argument callback that, when invoked, stores the studio id, logs an analytics event chosen
 * by the activity's function type, posts a refresh event, shows a toast, resets the process state
 * and returns to the main screen.
 */
package com.sysalor.quickart.ui.activity.template

import android.content.Intent
import android.widget.Toast
import analytics.AnalyticsLogger
import com.sysalor.quickart.R
import com.sysalor.quickart.event.NativeStudioRefreshEvent
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import org.greenrobot.eventbus.EventBus

/** 模板进度弹窗「点击返回」：记录事件、刷新作品列表并回到主页。 */
internal class TemplateProcessDialogAction(
    private val activity: NativeTemplateCreateActivity,
    private val studioId: Int,
) : () -> Unit {

    override fun invoke() {
        // Ids of zero or below are skipped and nothing is stored.
        if (studioId > 0) {
            StudioDatabase.rememberFirstViewId(studioId)
        }
        when {
            // Matching ignores case, so "Frame" counts as frame; any type other than frame or
            // element logs the last event.
            activity.functionType.equals("frame", ignoreCase = true) ->
                AnalyticsLogger.logEvents(activity, "首尾帧_点击绘制返回")

            activity.functionType.equals("element", ignoreCase = true) ->
                AnalyticsLogger.logEvents(activity, "多主体_点击绘制返回")

            else -> AnalyticsLogger.logEvents(activity, "图生视频_点击绘制返回")
        }
        EventBus.getDefault().post(NativeStudioRefreshEvent())
        Toast.makeText(
            activity,
            R.string.processing_background_message,
            Toast.LENGTH_SHORT,
        ).show()
        activity.resetProcessState(true)
        // CLEAR_TOP with SINGLE_TOP reuses an existing main activity and drops the activities
        // above it, rather than stacking a new instance.
        activity.startActivity(
            Intent(activity, NativeMainActivity::class.java)
                .addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP,
                ),
        )
        activity.finish()
    }
}
