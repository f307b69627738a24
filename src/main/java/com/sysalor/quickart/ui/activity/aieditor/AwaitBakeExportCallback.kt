/*
 * Cancellation handler for the rotation bake export. When the waiting coroutine is cancelled, it
 * posts to the main-thread Handler and calls requestStopAndReleaseIfReady with the shared Ref
 * cells. That call lets VideoExportHelper.finishBakeRotation act on the export holder and its
 * flags. The Ref cells are the same objects the export code and its listener hold, so every side
 * reads and writes one shared state.
 */
package com.sysalor.quickart.ui.activity.aieditor

import android.os.Handler
import com.obsavel.libenjoyvideoeditor.EnVideoExport
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred

internal class AwaitBakeExportCallback(
    private val main: Handler,
    private val outFile: File,
    private val export: Ref.ObjectRef<EnVideoExport?>,
    private val ended: Ref.BooleanRef,
    private val engineIdle: CompletableDeferred<Unit>,
    private val stopRequested: Ref.BooleanRef,
    private val started: Ref.BooleanRef,
    private val stopPending: Ref.BooleanRef,
) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        // 取消时切回主线程处理停止与清理
        main.post {
            requestStopAndReleaseIfReady(
                outFile = outFile,
                export = export,
                ended = ended,
                engineIdle = engineIdle,
                stopRequested = stopRequested,
                started = started,
                stopPending = stopPending,
            )
        }
    }
}

/** Asks the bake export to stop (VideoExportHelper.finishBakeRotation); with none left running the output is removed. */
@Suppress("UNCHECKED_CAST")
internal fun requestStopAndReleaseIfReady(
    outFile: File,
    export: Ref.ObjectRef<EnVideoExport?>,
    ended: Ref.BooleanRef,
    engineIdle: CompletableDeferred<Unit>,
    stopRequested: Ref.BooleanRef,
    started: Ref.BooleanRef,
    stopPending: Ref.BooleanRef,
) {
    VideoExportHelper.finishBakeRotation(export as Ref.ObjectRef<Any?>, ended, engineIdle, stopRequested, started, stopPending)
    // The output is deleted only when no export object exists or the ended flag is set, so a
    // running export keeps its file.
    if (export.element == null || ended.element) VideoExportHelper.deleteQuietly(outFile)
}
