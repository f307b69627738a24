/*
 * Submits feedback through reporter and logs a success event only when the submission returns
 * true.
 */
package com.sysalor.quickart.ui.dialog

import app.analytics.EventTracker

internal suspend fun FeedbackDialog.submitFeedbackContent(content: String) {
    if (reporter.submitFeedback(content)) {
        EventTracker.logEvent(context, "评分_问题反馈_点击_提交_成功")
    }
}
