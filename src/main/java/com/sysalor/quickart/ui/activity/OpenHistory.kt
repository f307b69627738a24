/*
 * Logs two analytics events, then shows the history sheet; using an entry applies its content as
 * the prompt with a typewriter effect.
 */
package com.sysalor.quickart.ui.activity

import analytics.AnalyticsLogger
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoHistorySheet

/**
 * 打开文生视频历史记录弹窗。
 */
private fun NativeAiVideoFragment.openHistory() {
    AnalyticsLogger.logFragmentEvents(this, "文生视频_历史按钮_点击")
    AnalyticsLogger.logFragmentEvents(this, "文生视频_历史")
    NativeAiVideoHistorySheet(
        requireContext(),
        onUse = { item -> applyPromptTextWithReveal(item.content, typewriter = true) },
    ).apply {
        // Closing the sheet starts any pending reveal.
        setOnDismissListener { startPendingTypewriterReveal() }
    }.show()
}
