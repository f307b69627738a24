/*
 * Runs the rotation bake as a cancellable suspend call that resumes with a String. It creates the
 * shared Ref flags and the export holder, and registers AwaitBakeExportCallback so cancellation
 * stops the export on the main thread. It then builds an EnVideoExport with a BakeExportListener
 * wired to the same flags, continuation and engineIdle, and starts it. Resuming on success is left
 * to the listener. On the paths where no export runs, engineIdle is completed here so its waiters
 * are released.
 */
package com.sysalor.quickart.ui.activity.aieditor

import android.os.Handler
import android.os.Looper
import app.binding.BakeExportListener
import com.obsavel.libenjoyvideoeditor.EnVideoExport
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.suspendCancellableCoroutine

private class BakeRotationExportLambda(
    private val db: MediaDatabase,
    private val glSize: Pair<Int, Int>,
    private val mode: Int,
    private val outFile: File,
    private val engineIdle: CompletableDeferred<Unit>,
) {
    suspend operator fun invoke(): String =
        suspendCancellableCoroutine<String> { cont ->
            val main = Handler(Looper.getMainLooper())
            val export = Ref.ObjectRef<EnVideoExport?>()
            val stopPending = Ref.BooleanRef()
            val stopRequested = Ref.BooleanRef()
            val started = Ref.BooleanRef()
            val doneFlag = Ref.BooleanRef()
            val resumeFlag = Ref.BooleanRef()
            // 取消时交给主线程停止导出
            cont.invokeOnCancellation(
                AwaitBakeExportCallback(
                    main = main,
                    outFile = outFile,
                    export = export,
                    ended = doneFlag,
                    engineIdle = engineIdle,
                    stopRequested = stopRequested,
                    started = started,
                    stopPending = stopPending,
                )
            )

            // No export is created on this path, so engineIdle is completed here to free anyone
            // awaiting it.
            if (!cont.isActive) {
                // 已在创建前取消
                engineIdle.complete(Unit)
                return@suspendCancellableCoroutine
            }

            try {
                val w = glSize.first
                val h = glSize.second
                val outPath = outFile.absolutePath

                // The listener gets the same Ref objects as the cancellation callback, so both see
                // one state.
                val listener = BakeExportListener().apply {
                    this.outputFile = outFile
                    this.stateRef = export
                    this.scope = engineIdle
                    this.continuation = cont
                    this.doneFlag = doneFlag
                    this.resumeFlag = stopRequested
                    this.errorFlag = started
                    this.stopFlag = stopPending
                    this.hardwareRetryFlag = resumeFlag
                }

                // The holder is set before startExportVideo, so a cancellation arriving during
                // start finds the export object.
                export.element =
                    EnVideoExport(
                        db,
                        w,
                        h,
                        30,
                        mode,
                        1,
                        outPath,
                        false,
                        listener,
                    )
                export.element?.startExportVideo()
            } catch (t: Throwable) {
                // The holder is cleared so later cleanup sees no export, engineIdle is released,
                // and the throwable goes to VideoExportHelper.deleteAndResumeWithError.
                export.element = null
                engineIdle.complete(Unit)
                VideoExportHelper.deleteAndResumeWithError(cont, outFile, t)
            }
        }
}
