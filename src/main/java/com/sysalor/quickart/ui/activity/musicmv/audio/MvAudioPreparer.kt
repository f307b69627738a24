/*
 * Turns a chosen audio path into a track file for export. Remote inputs are first downloaded
 * through MvAudioLoader, and the cut range is clamped to the measured duration. An mp3 or wav file
 * whose range covers nearly its whole length is returned as it is. Otherwise trim runs a
 * single-clip merge job through AmFFmpegCmdRunner and suspends until TrimJobListener resumes the
 * coroutine with success or an exception. prepare turns every failure except cancellation into a
 * null result.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

import android.content.Context
import java.io.File
import java.util.concurrent.CancellationException
import hl.productor.aveditor.ffmpeg.AVClipItem
import hl.productor.aveditor.ffmpeg.AmFFmpegCmdRunner
import hl.productor.aveditor.ffmpeg.AudioMergeTaskDescriptor
import job.JobInfo
import job.JobListener
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 导出前的音频准备：处理音频裁剪 / 远程音频下载。
 * 输入可能是 .m4a 等格式，除 wav 外统一输出为 mp3。
 */
object MvAudioPreparer {
    private const val OUTPUT_BITRATE = 128_000L
    private const val OUTPUT_CHANNELS = 2
    private const val OUTPUT_SAMPLE_RATE = 44_100
    private const val TMP_DIR_NAME = "music_mv_tmp"


    /**
     * 把用户选定的音频处理为正片音轨文件。
     * @return 处理后的音频文件，失败返回 null
     */
    suspend fun prepare(
        context: Context,
        inputPath: String,
        startMs: Long,
        endMs: Long,
    ): File? = withContext(Dispatchers.Default) {
        runCatching {
            val appContext = context.applicationContext
            // 1) 远程音频先下载到本地
            val localIn = if (MvAudioLoader.isRemoteUrl(inputPath)) {
                MvAudioLoader.downloadRemoteAudio(appContext, inputPath)
            } else {
                // A local path that is not an existing regular file makes prepare return null.
                File(inputPath).takeIf { it.isFile }
            } ?: return@runCatching null

            val localInPath = localIn.absolutePath
            val totalMs = MvAudioLoader.readDurationMs(appContext, localInPath)
            // A zero or negative duration means the length could not be read, so no trim is
            // attempted.
            if (totalMs <= 0L) {
                return@runCatching null
            }

            // 2) 把裁剪区间限制在音频时长内
            val a = startMs.coerceIn(0L, totalMs)
            // An end that is not after the clamped start, or that lies past the length, falls back
            // to the full length. For example, with a total of 60000, a start of -500 and an end
            // of 0 give a=0 and b=60000.
            val b = if (endMs in (a + 1)..totalMs) endMs else totalMs

            // A name without a dot is treated as mp3.
            val ext = localIn.name.substringAfterLast('.', "mp3").lowercase()
            // 已是 mp3/wav 且区间基本覆盖全长（末尾容差 1 秒）时直接使用原文件
            if ((ext == "mp3" || ext == "wav") && a <= 0L && b >= totalMs - 1000L) {
                return@runCatching localIn
            }

            // 3) FFmpeg 裁剪
            val outExt = when (ext) {
                "mp3", "wav" -> ext
                else -> "mp3"
            }
            // The file goes into the shared private audio directory and is named by the current
            // millisecond.
            val outFile = File(
                MvLocalAudioImporter.getAudioDir(appContext),
                "mv_trim_${System.currentTimeMillis()}.$outExt",
            )
            trim(appContext, localInPath, outFile, a, b)
            // A missing or empty output counts as failure and yields null.
            outFile.takeIf { it.isFile && it.length() > 0L }
        }.onFailure { e -> if (e is CancellationException) throw e }
            .getOrNull() // 取消继续抛出，其他失败都返回 null
    }

    /**
     * Cuts startMs..endMs of the source into outputFile and suspends until the merge job ends. It
     * throws when the range is empty, when the job fails to start, or when the job reports an
     * error or leaves no output.
     */
    suspend fun trim(
        context: Context,
        source: String,
        outputFile: File,
        startMs: Long,
        endMs: Long,
    ) {
        val durationMs = endMs - startMs
        require(durationMs > 0L) { "invalid range $startMs..$endMs" }

        // The cache subdirectory is handed to the descriptor as its working directory.
        val tmpDir = File(context.cacheDir, TMP_DIR_NAME).apply { mkdirs() }
        // The clip sits at 0 on the timeline for exactly the cut length, at unit volume and speed,
        // with 1-second fades at both ends.
        val clipItem = AVClipItem(source, 0)
            .setTimeLine(0L, durationMs)
            .setTrim(true, startMs, endMs)
            .setVolume(1f, false)
            .setLoop(false)
            .setSpeed(1f)
            .setFadeInOutMs(1_000L, 1_000L)

        // The duration is passed as durationMs times 1000, so 15000 ms becomes 15000000.
        val descriptor = AudioMergeTaskDescriptor(
            tmpDir.absolutePath,
            outputFile.absolutePath,
            durationMs * 1000,
        )
            .addAudioTrack(listOf(clipItem))
            .normalAudioAGCType()
            .setAudioOutputQuality(
                OUTPUT_SAMPLE_RATE,
                OUTPUT_CHANNELS,
                OUTPUT_BITRATE,
            )

        // The listener is attached before start is called, so the job's callbacks reach this
        // continuation.
        suspendCancellableCoroutine<Unit> { continuation ->
            val runner = AmFFmpegCmdRunner().apply {
                createAudioMerger(descriptor)
                listener = TrimJobListener(continuation, outputFile)
            }
            continuation.invokeOnCancellation {
                // Detach the completion callback once the caller is gone.
                runner.listener = null
            }
            // A false return from start ends the wait with an error instead of leaving the
            // coroutine suspended.
            if (!runner.start()) {
                continuation.resumeWithException(IllegalStateException("start merge job failed"))
            }
        }
    }

    /** Resumes the trim when the merge job ends: with the output file's result, or its error. */
    private class TrimJobListener(
        private val continuation: CancellableContinuation<Unit>,
        private val outputFile: File,
    ) : JobListener {
        override fun onJobProgress(jobInfo: JobInfo, current: Long, total: Long) = Unit

        override fun onJobEnd(jobInfo: JobInfo) {
            // Skips resuming a continuation that is already completed or cancelled.
            if (!continuation.isActive) return
            // Success is judged only by a non-empty output file, not by the job info.
            if (outputFile.isFile && outputFile.length() > 0L) {
                continuation.resume(Unit)
            } else {
                continuation.resumeWithException(IllegalStateException("merge produced no output"))
            }
        }

        /**
         * Events that are not errors are ignored.
         */
        override fun onJobEvent(jobInfo: JobInfo, isError: Boolean, message: String) {
            if (isError && continuation.isActive) {
                continuation.resumeWithException(IllegalStateException("merge failed: $message"))
            }
        }
    }
}
