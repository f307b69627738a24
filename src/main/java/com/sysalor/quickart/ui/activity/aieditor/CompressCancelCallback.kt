/*
 * Cancellation handler for a compress job: it stops the runner and deletes the output, each in its
 * own runCatching so a failure in one still lets the other run.
 */
package com.sysalor.quickart.ui.activity.aieditor

import hl.productor.aveditor.ffmpeg.AmFFmpegCmdRunner
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class CompressCancelCallback(
    private val scope: CoroutineScope,
    private val runner: AmFFmpegCmdRunner,
    private val outFile: File,
) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        // 取消时停止压缩任务并删除输出文件
        runCatching { runner.stop() }
        runCatching { outFile.delete() }
    }
}
