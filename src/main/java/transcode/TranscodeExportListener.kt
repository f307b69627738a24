package transcode

import com.obsavel.libenjoyvideoeditor.IExportListener
import java.io.File
import kotlinx.coroutines.CancellableContinuation

/**
 * Export listener of the AI editor's transcode step (aieditor TranscodeToMp4Lambda): resumes the
 * waiting call with the output path when the file was written, fails it (deleting the partial
 * output) on an error or a stop, and forwards progress.
 */
class TranscodeExportListener(
    private val cont: CancellableContinuation<String>,
    private val outFile: File,
    private val onProgress: (Int) -> Unit,
) : IExportListener {
    override fun onExportUpdateProcess(exportProgress: Int) {
        onProgress(exportProgress)
    }

    override fun onExportFinish(path: String) {
        if (!cont.isActive) return
        if (outFile.isFile) {
            cont.resumeWith(Result.success(outFile.absolutePath))
        } else {
            cont.resumeWith(Result.failure(IllegalStateException("transcode output missing")))
        }
    }

    override fun onExportStop() {
        fail(IllegalStateException("transcode stopped"))
    }

    override fun onExportUnException(exInfo: String) {
        fail(IllegalStateException("transcode failed: $exInfo"))
    }

    private fun fail(e: Throwable) {
        runCatching { if (outFile.exists()) outFile.delete() }
        if (cont.isActive) cont.resumeWith(Result.failure(e))
    }
}
