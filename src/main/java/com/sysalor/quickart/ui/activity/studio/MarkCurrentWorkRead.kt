/*
 * Marks the previewed work as read in the database on the IO dispatcher, then posts a refresh
 * event once that write has returned.
 */
package com.sysalor.quickart.ui.activity.studio

import com.sysalor.quickart.event.NativeStudioRefreshEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 将当前预览的作品标记为已读，
 * 并发出 [NativeStudioRefreshEvent] 通知列表刷新。
 */
internal fun NativeStudioPreviewDialog.markCurrentWorkRead() {
    val w = currentWork()
    // The record key is the local path, or the work's URL when the path is blank.
    val dbPath = w.path.ifBlank { w.url() }
    scope.launch {
        withContext(Dispatchers.IO) { markWorkNotNew(dbPath) }
        EventBus.getDefault().post(NativeStudioRefreshEvent())
    }
}
