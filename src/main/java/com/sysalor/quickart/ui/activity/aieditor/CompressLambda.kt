/*
 * Runs an AmFFmpegCmdRunner compress job as a cancellable suspend call. The runner is configured
 * from the description, given a CompressJobListener that holds the continuation, and then started.
 * Cancellation is routed to CompressCancelCallback.
 */
package com.sysalor.quickart.ui.activity.aieditor

import cn.thinkingdata.strategy.core.result.CompressJobListener
import hl.productor.aveditor.ffmpeg.AmFFmpegCmdRunner
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

private class CompressLambda(
    private val desc: AmFFmpegCmdRunner.AmCompressDesc,
    private val outFile: File,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        suspendCancellableCoroutine<Unit> { cont ->
            val runner = AmFFmpegCmdRunner()
            runner.createCompress(desc, false)
            runner.listener = CompressJobListener(3, cont, outFile)

            cont.invokeOnCancellation(
                CompressCancelCallback(
                    scope = scope,
                    runner = runner,
                    outFile = outFile,
                )
            )

            // A false return means the job never ran, so the continuation is failed here;
            // otherwise the listener resumes it.
            val started = runner.start()
            if (!started) {
                cont.resumeWith(Result.failure(IllegalStateException("start compress job failed")))
            }
        }
    }
}
