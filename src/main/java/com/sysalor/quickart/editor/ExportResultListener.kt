/*
 * Turns the editor's export callbacks into one resume of the waiting coroutine. A finished export
 * yields its path, a stop or an export exception yields an empty string, and progress updates are
 * ignored.
 */
package com.sysalor.quickart.editor

import com.google.android.gms.tasks.OnFailureListener
import com.obsavel.libenjoyvideoeditor.IExportListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

// 导出回调
class ExportResultListener(
    val continuation: CancellableContinuation<String>
) : IExportListener, OnFailureListener {

    override fun onExportUpdateProcess(progress: Int) {
    }

    override fun onExportFinish(path: String) {
        // 【触发点 1：导出成功】
        continuation.resume(path)
    }

    override fun onExportStop() {
        // 【触发点 2：停止导出】
        continuation.resume("")
    }

    /**
     * exInfo is dropped, so callers cannot tell an error from a stop.
     */
    override fun onExportUnException(exInfo: String) {
        continuation.resume("")
    }

    // 【触发点 3：失败监听】
    override fun onFailure(e: Exception) {
        @Suppress("UNCHECKED_CAST")
        (continuation as CancellableContinuation<Any>).resume(emptyList<String>())
    }
}
