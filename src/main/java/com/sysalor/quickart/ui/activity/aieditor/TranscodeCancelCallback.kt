/*
 * Cancellation handler for the MP4 transcode: it stops the export if one was created and deletes
 * any output file, each step in its own runCatching so one failure does not skip the other.
 */
package com.sysalor.quickart.ui.activity.aieditor

import com.obsavel.libenjoyvideoeditor.EnVideoToolsExport
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class TranscodeCancelCallback(
    private val scope: CoroutineScope,
    private val export: Ref.ObjectRef<EnVideoToolsExport?>,
    private val outFile: File,
) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        // 取消时停止导出并删除输出文件
        runCatching { export.element?.stopExportVideo() }
        runCatching {
            if (outFile.exists()) outFile.delete()
        }
    }
}
