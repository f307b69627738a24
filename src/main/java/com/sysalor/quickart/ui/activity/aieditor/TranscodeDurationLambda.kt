/*
 * Clears any old output file, then returns the source duration in milliseconds, which the
 * transcode uses as its trim end.
 */
package com.sysalor.quickart.ui.activity.aieditor

import java.io.File

internal class TranscodeDurationLambda(
    private val srcPath: String,
    private val outFile: File,
) {
    suspend operator fun invoke(): Int {
        // 先清理同名输出文件
        runCatching { if (outFile.exists()) outFile.delete() }
        return VideoExportHelper.readDurationMs(srcPath)
    }
}
