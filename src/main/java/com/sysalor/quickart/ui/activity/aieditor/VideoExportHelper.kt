/*
 * Prepares a video for upload under a 35 MiB cap. Metadata (rotation, duration, size) comes from
 * MediaMetadataRetriever. prepareForUpload is the entry point: a rotated clip is first re-exported
 * upright through EnVideoExport, then re-encoded by the ffmpeg compressor at a bitrate derived
 * from its duration. Every output is a timestamped file in the app cache dir and is deleted on
 * failure or cancellation. bakeRotation holds AIEditorExportUtils.exportMutex until the export has
 * really stopped, so it never overlaps other work that takes the same lock.
 */
package com.sysalor.quickart.ui.activity.aieditor

import android.app.Application
import android.content.Context
import android.util.Log
import com.sysalor.quickart.editor.AIEditorExportUtils
import com.obsavel.libenjoyvideoeditor.EnVideoExport
import com.obsavel.libenjoyvideoeditor.IExportListener
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import hl.productor.aveditor.MediaSourceInfo
import hl.productor.aveditor.ffmpeg.AmFFmpegCmdRunner
import hl.productor.aveditor.ffmpeg.AmJobDesc
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object VideoExportHelper {
    /** Adds the extension's studio record (SubmitVideoExtendStudioIdWork); returns its id, 0 or less on failure. */
    suspend fun submit(
        activity: com.sysalor.quickart.ui.activity.videoextend.VideoExtendActivity,
        params: MutableMap<String, Any>,
        videoDurationSec: Int,
        videoLocalPath: String,
        videoUrl: String,
    ): Int = kotlinx.coroutines.coroutineScope {
        com.sysalor.quickart.ui.activity.videoextend.SubmitVideoExtendStudioIdWork(activity, params, videoDurationSec, videoLocalPath, videoUrl)(this)
    }


    /**
     * 上传前压缩处理：已在体积上限内直接返回；否则按源时长折算码率压低码率。
     * 输出仍超限时以 0.7 衰减重压一次，两次都超限或压缩失败则返回 null 由调用方处理。
     */
    // 35MB 体积上限
    const val UPLOAD_MAX_BYTES = 35L * 1024 * 1024
    /**
     * Reserved out of the size budget for audio; compress also fixes the audio bitrate at 128000.
     */
    private const val UPLOAD_AUDIO_BPS = 128_000L
    /**
     * For long clips the budget falls below this floor, so the encoded file can still exceed the
     * cap and end in null.
     */
    private const val UPLOAD_VIDEO_BPS_FLOOR = 1_000_000L

    /**
     * Returns the input path unchanged, a new cache file path, or null when the cap cannot be met.
     */
    suspend fun compressToUploadLimit(context: Context, input: String): String? {
        val srcSize = withContext(Dispatchers.IO) { File(input).length() }
        // A 20 MB file is returned as is; a missing or empty file has length 0, so it falls
        // through and gets null below.
        if (srcSize in 1..UPLOAD_MAX_BYTES) return input
        val durationMs = withContext(Dispatchers.IO) { readDurationMs(input) }
        // Budget example for a 60 s clip: 36,700,160 bytes × 8 × 0.65 / 60 ≈ 3,180,680 bps, minus
        // 128,000 gives 3,052,680 bps. A 600 s clip gives 190,068 bps, which is raised to the
        // 1,000,000 floor.
        if (srcSize <= 0 || durationMs <= 0) return null

        // 按时长折算视频码率，为容器开销留 35% 余量
        var videoBps = ((UPLOAD_MAX_BYTES * 8 * 0.65 / (durationMs / 1000.0)).toLong() - UPLOAD_AUDIO_BPS)
            .coerceAtLeast(UPLOAD_VIDEO_BPS_FLOOR)
        // 编码输出仍超限时重压一次
        repeat(2) {
            // Each attempt writes a new file, since the name carries the current millisecond time.
            val out = File(context.applicationContext.cacheDir, "upload_compress_${System.currentTimeMillis()}.mp4")
            // Any exception thrown by compress counts as a failed attempt; the output length is
            // still read so the file can be cleaned up.
            val ok = runCatching { compress(context, input, out, videoBps) }.isSuccess
            // 协程取消时删除未完成的输出再抛出
            val outSize = try { withContext(Dispatchers.IO) { out.length() } } catch (e: CancellationException) {
                runCatching { out.delete() }; throw e }
            // Success needs both a finished encode and a non-empty file within the cap.
            if (ok && outSize in 1..UPLOAD_MAX_BYTES) return out.absolutePath
            withContext(Dispatchers.IO) { out.delete() }
            // A failed encode ends the loop; only an oversized but valid output is retried.
            if (!ok) return null
            // Second attempt example: 3,052,680 × 0.7 = 2,136,876 bps, still held at or above the
            // floor.
            videoBps = (videoBps * 0.7).toLong().coerceAtLeast(UPLOAD_VIDEO_BPS_FLOOR)
        }
        // Reached when both attempts came out over the cap.
        return null
    }

    suspend fun prepareForUpload(application: Application, input: String): String? {
        val context = application
        // 1) 读取源视频旋转角度
        val rotation = withContext(Dispatchers.IO) { readRotation(input) }

        // 2) 无旋转：直接对源文件压缩
        if (rotation == 0) return compressToUploadLimit(context, input)

        // 3) 有旋转：先 bake 成正立 mp4，bake 失败则直接对源文件压缩
        val baked = try {
            // Any failure other than cancellation falls back to compressing the original rotated
            // file.
            bakeRotation(context, input)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            return compressToUploadLimit(context, input)
        }
        withContext(Dispatchers.IO) { Log.d("VideoExportHelper", "bakeRotation: $input ($rotation) -> $baked") }
        // If compression returns a different path or null, the baked file is no longer needed and
        // is deleted. If it returns the baked path itself, that file is the result and is kept.
        // NonCancellable lets the delete finish even during cancellation.
        return try { compressToUploadLimit(context, baked).also { if (it != baked) { withContext(Dispatchers.IO + NonCancellable) { File(baked).delete() } } } } catch (e: CancellationException) {
            // 协程已取消时仍删除 bake 产生的临时文件
            withContext(Dispatchers.IO + NonCancellable) { File(baked).delete() }
            throw e
        }
    }

    /**
     * The lock is held for the whole export, including the wait in finally, so a cancelled export
     * has stopped before the next lock holder starts.
     */
    suspend fun bakeRotation(context: Context, input: String): String = AIEditorExportUtils.exportMutex.withLock {
        val outFile = File(context.applicationContext.cacheDir, "upload_bake_rotation_${System.currentTimeMillis()}.mp4")
        // The clip database is built and the source metadata is read off the main thread, then
        // handed to the export on Main.
        val (database, size, rotation) = withContext(Dispatchers.IO) {
            val mediaDatabase = MediaDatabase()
            mediaDatabase.addClip(input)
            Triple(mediaDatabase, readVideoSize(input), readRotation(input))
        }
        // 导出真正结束（完成/失败/停止）后完成，保证释放锁前导出已停下
        val exportDone = CompletableDeferred<Unit>()
        try {
            withContext(Dispatchers.Main) {
                var videoExport: EnVideoExport? = null
                var finished = false
                var stopRequested = false
                var started = false
                var pendingStop = false
                // Resumes with the output path on finish and fails on error. A stop only deletes
                // the output, because a stop is only requested after cancellation has already
                // ended this continuation.
                suspendCancellableCoroutine<String> { cont ->
                    // 删除未完成的输出并以异常结束
                    val fail: (Throwable) -> Unit = { e ->
                        deleteQuietly(outFile)
                        if (cont.isActive) cont.resumeWithException(e)
                    }
                    // 请求停止导出：未开始时记下待停止，已开始时在后台线程停止；无导出在跑则直接完成
                    val requestStop: () -> Unit = {
                        val export = videoExport
                        if (export != null && !finished) {
                            // stopRequested ensures stopExportVideo is called at most once.
                            if (!stopRequested) {
                                if (!started) {
                                    // A stop before onExportStart is recorded and replayed when
                                    // the export reports that it has started.
                                    pendingStop = true
                                } else {
                                    stopRequested = true
                                    Thread({ export.stopExportVideo() }, "bake-rotation-stop").start()
                                }
                            }
                        } else {
                            // With no export created or one already finished, nothing will
                            // complete exportDone later, so it is completed here to keep the await
                            // in finally from hanging.
                            exportDone.complete(Unit)
                        }
                    }
                    // Cancelling the coroutine turns into a stop request for the running export.
                    cont.invokeOnCancellation { requestStop() }
                    try {
                        val (width, height) = size
                        // 90°/270° 时宽高互换
                        val swap = rotation == 90 || rotation == 270
                        // Example: a 1920×1080 source rotated 90° is exported 1080 wide and 1920
                        // high.
                        val export = EnVideoExport(
                            database, outPutPath = outFile.absolutePath,
                            glViewWidth = if (swap) height else width, glViewHeight = if (swap) width else height,
                            iExportListener = object : IExportListener {
                                // The first progress tick is the export's start.
                                override fun onExportUpdateProcess(exportProgress: Int) {
                                    if (started) return
                                    started = true
                                    if (pendingStop) requestStop()
                                }

                                override fun onExportFinish(path: String) {
                                    finished = true
                                    exportDone.complete(Unit)
                                    if (cont.isActive) cont.resume(outFile.absolutePath)
                                }

                                override fun onExportStop() {
                                    finished = true
                                    exportDone.complete(Unit)
                                    deleteQuietly(outFile)
                                }

                                override fun onExportUnException(exInfo: String) {
                                    finished = true
                                    exportDone.complete(Unit)
                                    fail(RuntimeException("bake failed: $exInfo"))
                                }
                            }
                        )
                        // Stored before starting so requestStop can reach the export as soon as it
                        // exists.
                        videoExport = export
                        export.startExportVideo()
                    } catch (e: Throwable) {
                        // A constructor or start failure produces no listener callbacks, so
                        // exportDone is completed here.
                        finished = true
                        exportDone.complete(Unit)
                        fail(e)
                    }
                }
            }
        } finally {
            // Waits, even when cancelled, until the export has finished, failed or stopped.
            withContext(NonCancellable) { exportDone.await() }
        }
    }

    /**
     * Throws on failure; compressToUploadLimit treats any throw as a failed attempt.
     */
    suspend fun compress(context: Context, input: String, outFile: File, targetBps: Long) {
        val info = withContext(Dispatchers.IO) { MediaSourceInfo(input) }
        val tmp = File(context.applicationContext.cacheDir, "upload_compress_tmp").apply { mkdirs() }
        AmFFmpegCmdRunner.AmCompressDesc(tmp.absolutePath, outFile.absolutePath).apply {
            inputs.add(AmJobDesc.AmJobInput(input)); videoEncSetting.width = info.width()
            // The default compression settings from the source info are applied first; the bitrate
            // fields below then override them. Every bitrate limit is set to targetBps, and the
            // buffer size to twice that.
            videoEncSetting.height = info.height(); setDefaultCompress(info)
            // 按目标码率限定视频码率
            videoEncSetting.let { it.rcmode = 2; it.hwbitrate = targetBps
                it.swbitrate = targetBps; it.swmaxrate = targetBps; it.swbufsize = targetBps * 2 }
            audioEncSetting.bitrate = 128000L
            // Released before encoding; only width, height and the defaults were read from it.
            info.release()  // 只用于解析编码参数
        }.let { desc ->
            withContext(Dispatchers.IO) {
                // A non-zero return deletes the partial output and throws.
                val ret = AmFFmpegCmdRunner.runCompress(desc)
                if (ret != 0) {
                    deleteQuietly(outFile)
                    throw IllegalStateException("compress failed: $ret")
                }
            }
        }
        return Unit
    }

    // 静默删除文件
    fun deleteQuietly(file: File) { runCatching { if (file.exists()) file.delete() } }

    /** Deletes the unfinished output and fails the waiting call with [error] (the bake export's failure path). */
    fun deleteAndResumeWithError(cont: kotlinx.coroutines.CancellableContinuation<String>, outFile: File, error: Throwable) {
        deleteQuietly(outFile)
        if (cont.isActive) cont.resumeWithException(error)
    }

    /**
     * The stop request of a bake export (bakeRotation's requestStop, over shared flags): before the
     * export has started the stop is only recorded in [stopPending]; once started it is asked to stop
     * once, on a background thread; with no export running, [engineIdle] is completed at once.
     */
    fun finishBakeRotation(
        export: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
        ended: kotlin.jvm.internal.Ref.BooleanRef,
        engineIdle: CompletableDeferred<Unit>,
        stopRequested: kotlin.jvm.internal.Ref.BooleanRef,
        started: kotlin.jvm.internal.Ref.BooleanRef,
        stopPending: kotlin.jvm.internal.Ref.BooleanRef,
    ) {
        val running = export.element as? EnVideoExport
        if (running != null && !ended.element) {
            if (!stopRequested.element) {
                if (!started.element) {
                    stopPending.element = true
                } else {
                    stopRequested.element = true
                    Thread({ running.stopExportVideo() }, "bake-rotation-stop").start()
                }
            }
        } else {
            engineIdle.complete(Unit)
        }
    }

    /**
     * Returns 0 to 0 when the file cannot be read or a dimension is missing.
     */
    fun readVideoSize(path: String): Pair<Int, Int> {
        val r = android.media.MediaMetadataRetriever()
        return try { r.setDataSource(path)
            (r.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0) to
                (r.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0)
        } catch (_: Exception) { 0 to 0 } finally { runCatching { r.release() } }
    }

    /**
     * Re-encodes with the compressor's default settings and no bitrate override; returns null on a
     * non-zero result.
     */
    suspend fun transcodeToMp4(context: Context, input: String): String? = withContext(Dispatchers.IO) {
        val cacheDir = context.applicationContext.cacheDir
        val tmp = File(cacheDir, "upload_compress_tmp").apply { mkdirs() }
        val outFile = File(cacheDir, "upload_transcode_${System.currentTimeMillis()}.mp4")
        val desc = AmFFmpegCmdRunner.AmCompressDesc(tmp.absolutePath, outFile.absolutePath)
        desc.inputs.add(AmJobDesc.AmJobInput(input))
        if (AmFFmpegCmdRunner.runCompress(desc) == 0) {
            outFile.absolutePath
        } else {
            deleteQuietly(outFile)
            null
        }
    }

    // 读时长 ms（读不到返回 0，调用方据此判定无法估算）
    fun readDurationMs(path: String): Int {
        // The retriever is always released in finally, even when setDataSource throws.
        val r = android.media.MediaMetadataRetriever()
        return try {
            r.setDataSource(path)
            r.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
        } catch (_: Exception) { 0 } finally { runCatching { r.release() } }
    }

    // 读视频旋转角度（读不到返回 0），供 prepareForUpload 判断是否需要 bake 旋转
    fun readRotation(path: String): Int {
        // A missing rotation tag reads as 0, which prepareForUpload treats as upright.
        val r = android.media.MediaMetadataRetriever()
        return try {
            r.setDataSource(path)
            r.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toIntOrNull() ?: 0
        } catch (_: Exception) { 0 } finally { runCatching { r.release() } }
    }
}
