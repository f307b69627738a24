/*
 * Logs two analytics events, copies a history entry's text to the clipboard as a plain-text clip
 * labelled "prompt", then shows a short toast. When no ClipboardManager is available the copy is
 * skipped, but the toast still shows.
 */
package com.sysalor.quickart.ui.activity.aivideo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import app.analytics.EventTracker
import history.TextHistory

internal class HistoryCopyAction(
    private val context: Context,
    private val sheet: NativeAiVideoHistorySheet,
) : (TextHistory) -> Unit {
    override fun invoke(entry: TextHistory) {
        EventTracker.logEvent(context, "文生视频_历史_复制")
        EventTracker.logEvent(context, "aAI文生图_历史文案_点击")
        val text = entry.content
        val manager = sheet.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        manager?.setPrimaryClip(ClipData.newPlainText("prompt", text))
        Toast.makeText(sheet.context, 2131821226, Toast.LENGTH_SHORT).show()
    }
}
