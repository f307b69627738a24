/*
 * Converts a source video to an MP4 in the app cache by running an EnVideoToolsExport trim over
 * the whole duration. The duration is read on the IO dispatcher first. The export is then created
 * inside a cancellable suspension, whose TranscodeExportListener resumes it with the result and
 * forwards progress to onProgress. On cancellation, TranscodeCancelCallback stops the export and
 * deletes the file.
 */
package com.sysalor.quickart.ui.activity.aieditor

import android.content.Context
import com.obsavel.libenjoyvideoeditor.EnVideoToolsExport
import com.obsavel.libenjoyvideoeditor.tool.ToolsExportType
import java.io.File
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import transcode.TranscodeExportListener

private class TranscodeToMp4Lambda(
    private val context: Context,
    private val srcPath: String,
    private val onProgress: (Int) -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope): String {
        val appCtx = context.applicationContext
        val cacheDir = appCtx.cacheDir
        // The file name includes the current time in milliseconds, so runs at different times do
        // not overwrite each other.
        val out = File(cacheDir, "ai_editor_convert_${System.currentTimeMillis()}.mp4")
        val durationMs = withContext(Dispatchers.IO) { TranscodeDurationLambda(srcPath, out)() }

        return suspendCancellableCoroutine { cont ->
            val exportRef = Ref.ObjectRef<EnVideoToolsExport?>()
            cont.invokeOnCancellation(
                TranscodeCancelCallback(scope = scope, export = exportRef, outFile = out)
            )
            try {
                val listener = TranscodeExportListener(
                    cont = cont,
                    outFile = out,
                    onProgress = onProgress,
                )
                exportRef.element =
                    EnVideoToolsExport(
                        appCtx,
                        ToolsExportType.TRIM_SELECT,
                        srcPath,
                        out.absolutePath,
                        0,
                        durationMs,
                        "",
                        null,
                        listener,
                    )
                exportRef.element?.startExportVideo()
            } catch (t: Throwable) {
                try {
                    if (out.exists()) out.delete()
                } catch (_: Throwable) {
                }
                // Resumes with the error only while the call is still active, leaving an already
                // cancelled call to its cancellation handler.
                if (cont.isActive) cont.resumeWithException(t)
            }
        }
    }
}
