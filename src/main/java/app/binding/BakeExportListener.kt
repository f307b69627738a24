/*
 * Bridges export callbacks from the video editor library to a suspended coroutine that waits for a
 * baked file path. The caller must fill the untyped fields before export starts, and each callback
 * casts them to the Ref flags, CompletableDeferred, File and CancellableContinuation it needs, so
 * a missing or mistyped field fails with a cast exception. Finish and stop set the done flag and
 * complete the deferred, then resume the continuation with a path or an error. Errors and
 * stop-marked progress hand the shared flags to VideoExportHelper.finishBakeRotation.
 */
package app.binding

import com.sysalor.quickart.ui.activity.aieditor.VideoExportHelper
import com.obsavel.libenjoyvideoeditor.IExportListener
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred

class BakeExportListener : IExportListener {
    @JvmField var scope: Any? = null
    @JvmField var continuation: Any? = null
    @JvmField var stateRef: Any? = null
    @JvmField var outputFile: Any? = null
    @JvmField var doneFlag: Any? = null
    @JvmField var resumeFlag: Any? = null
    @JvmField var errorFlag: Any? = null
    @JvmField var stopFlag: Any? = null
    @JvmField var hardwareRetryFlag: Any? = null

    /**
     * The done flag and deferred are set before the continuation is examined, so they complete
     * even when nobody can take the result.
     */
    override fun onExportFinish(path: String) {
        (this.doneFlag as Ref.BooleanRef).element = true
        (this.scope as CompletableDeferred<Unit>).complete(Unit)
        val outputFile = this.outputFile as File
        // A blank reported path falls back to the planned output file, for example "" becomes
        // outputFile.absolutePath.
        val resolvedPath = if (path.isBlank()) outputFile.absolutePath else path
        val continuation = this.continuation as CancellableContinuation<String>
        // A cancelled or already resumed continuation cannot take the path, so both the reported
        // file and the planned output are deleted.
        if (!continuation.isActive) {
            Result.runCatching { File(resolvedPath).delete() }
            VideoExportHelper.deleteQuietly(outputFile)
            return
        }
        // Resuming with a path that is not an existing regular file would pass on a bad result, so
        // it fails instead.
        if (!File(resolvedPath).isFile) {
            continuation.resumeWith(Result.failure(IllegalStateException("bake output missing")))
            return
        }
        continuation.resumeWith(Result.success(resolvedPath))
    }

    override fun onExportStop() {
        (this.doneFlag as Ref.BooleanRef).element = true
        (this.scope as CompletableDeferred<Unit>).complete(Unit)
        // A stop always ends the wait: the helper receives the continuation and output file along
        // with a "bake stopped" error.
        VideoExportHelper.deleteAndResumeWithError(this.continuation as CancellableContinuation<String>, this.outputFile as File, RuntimeException("bake stopped"))
    }

    override fun onExportUnException(exInfo: String) {
        val errorFlag = this.errorFlag as Ref.BooleanRef
        errorFlag.element = true
        val continuation = this.continuation as CancellableContinuation<String>
        // The first hardware encoder error is ignored while the continuation is still active
        val canRetrySoftware = exInfo.contains("HardwareVideoEncoder", false) && !(this.hardwareRetryFlag as Ref.BooleanRef).element && continuation.isActive
        // Example: the first exInfo mentioning HardwareVideoEncoder sets hardwareRetryFlag and
        // returns, while a second such error, or any other text, fails the continuation.
        if (canRetrySoftware) {
            (this.hardwareRetryFlag as Ref.BooleanRef).element = true
            return
        }
        VideoExportHelper.deleteAndResumeWithError(continuation, this.outputFile as File, RuntimeException("bake failed: $exInfo"))
        VideoExportHelper.finishBakeRotation(this.stateRef as Ref.ObjectRef<Any?>, this.doneFlag as Ref.BooleanRef, this.scope as CompletableDeferred<Unit>, this.resumeFlag as Ref.BooleanRef, errorFlag, this.stopFlag as Ref.BooleanRef)
    }

    override fun onExportUpdateProcess(progress: Int) {
        val errorFlag = this.errorFlag as Ref.BooleanRef
        errorFlag.element = true
        val stopFlag = this.stopFlag as Ref.BooleanRef
        // Clearing stopFlag first means a burst of progress callbacks runs finishBakeRotation only
        // once per stop request.
        if (!stopFlag.element) return
        stopFlag.element = false
        VideoExportHelper.finishBakeRotation(this.stateRef as Ref.ObjectRef<Any?>, this.doneFlag as Ref.BooleanRef, this.scope as CompletableDeferred<Unit>, this.resumeFlag as Ref.BooleanRef, errorFlag, stopFlag)
    }
}
