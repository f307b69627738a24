/*
 * Imports an audio file picked through the document picker into the app's private music_mv/audio
 * directory. import runs on the IO dispatcher and checks, in order, for an audio/ MIME type, a
 * readable positive duration, and a duration inside the caller's range, and then copies the bytes.
 * The first step that fails decides the ImportFailure reason. ImportSuccess carries the copy's
 * path and a title taken from the display name. getAudioDir is also used by MvAudioPreparer as the
 * destination for trimmed output.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 把 SAF 选中的 content:// / file:// 音频导入 App 私有目录，作为「本地音乐」。
 *
 * 设计要点：
 *  - 只负责「校验 + 拷贝」，不做 FFmpeg 裁剪（裁剪由 MvAudioPreparer 处理）。
 *  - 尝试申请持久化读权限，申请失败时忽略。
 */
sealed interface AudioWaveFormObserver
/**
 * first is the absolute path of the copy, and second is the title without its extension.
 */
data class ImportSuccess(val audio: Pair<String, String>) : AudioWaveFormObserver
data class ImportFailure(val reason: MvLocalAudioImporter.FailReason) : AudioWaveFormObserver

object MvLocalAudioImporter {

    /**
     * 失败原因。
     */
    enum class FailReason {
        /** 非音频 MIME */
        NOT_AUDIO,

        /** 无法读取时长元数据 */
        READ_META_FAILED,

        /** 时长不在支持区间 */
        DURATION_OUT_OF_RANGE,

        /** 拷贝到本地失败（IO 异常） */
        COPY_FAILED,
    }

    /**
     * 导入音频。
     * @param context 任意 Context，内部使用 applicationContext
     * @param uri SAF 返回的音频 Uri（可能是 content:// 或 file://）
     * @param acceptDurationMs 允许导入的最小/最大时长（毫秒），用于拦截超长 / 超短音频
     */
    internal fun getAudioDir(context: Context): File =
        File(File(context.filesDir, "music_mv"), "audio").apply { mkdirs() }

    suspend fun import(
        context: Context,
        uri: Uri,
        acceptDurationMs: LongRange,
    ): AudioWaveFormObserver = withContext(Dispatchers.IO) {
        val appContext = context.applicationContext
        val resolver = appContext.contentResolver
        // 尝试持久化读权限
        try {
            resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (e: SecurityException) {
            // 该 Uri 不提供可持久化的权限时忽略
        }

        // 1) MIME 校验：仅允许音频类型
        val mime = runCatching { resolver.getType(uri) }.getOrNull()
        // A null type and a non-audio type are both reported as NOT_AUDIO.
        if (mime == null || !mime.startsWith("audio/")) {
            return@withContext ImportFailure(FailReason.NOT_AUDIO)
        }

        // 2) 取显示名（用作标题）
        val displayName = try {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    // The column index is -1 when the column is absent; that case and an empty
                    // cursor both give a null name.
                    if (cursor.moveToFirst() && idx >= 0) cursor.getString(idx) else null
                }
        } catch (e: Exception) {
            null
        }

        // 3) 时长校验：拦截超短 / 超长 / 无法解析时长的音频
        val retriever = MediaMetadataRetriever()
        val durationMs = try {
            retriever.setDataSource(appContext, uri)
            // A missing or non-numeric duration string becomes 0, which is reported below as
            // READ_META_FAILED.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            // Release runs on every path, and any failure it throws is ignored.
            runCatching { retriever.release() }
        }
        if (durationMs <= 0L) {
            return@withContext ImportFailure(FailReason.READ_META_FAILED)
        }
        // Both ends of the range are inclusive. With 5000..600000, 4999 ms and 600001 ms are
        // rejected and 5000 ms is accepted.
        if (durationMs > acceptDurationMs.last || durationMs < acceptDurationMs.first) {
            return@withContext ImportFailure(FailReason.DURATION_OUT_OF_RANGE)
        }

        // 4) 拷贝到私有音频目录（保留原始格式，便于后续 FFmpeg 裁剪）
        val audioDir = getAudioDir(appContext)
        // The extension comes from the MIME subtype, so audio/mpeg gives mpeg; it is used only
        // when there is no display name.
        val ext = mime.substringAfterLast('/', "audio")
        val baseName = displayName?.takeIf { it.isNotBlank() }
            ?: "local_music.$ext"
        // 文件名加入时间戳防冲突，并把非法字符替换为 _
        val safeName = "${System.currentTimeMillis()}_" +
            baseName.replace(Regex("[^A-Za-z0-9._-]"), "_")
        // A display name of "My Song!.mp3" becomes "<millis>_My_Song_.mp3".
        val target = File(audioDir, safeName)

        val copied = try {
            // A null stream skips the copy, so no file is created and copied stays null.
            resolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { output ->
                    input.copyTo(output, bufferSize = 8 * 1024)
                }
            }?.let {
                // A zero-length copy is deleted so that no empty file is left behind.
                target.takeIf { it.isFile && it.length() > 0L } ?: run {
                    target.delete()
                    null
                }
            }
        } catch (e: CancellationException) {
            // The partial file is removed before cancellation is rethrown; any other error is
            // mapped to COPY_FAILED.
            target.delete()
            throw e
        } catch (e: Exception) {
            target.delete()
            null
        }

        if (copied == null) {
            ImportFailure(FailReason.COPY_FAILED)
        } else {
            // The title comes from the unsanitized name. "My Song.mp3" gives "My Song", while
            // ".mp3" would leave an empty title, so it is kept whole.
            ImportSuccess(
                Pair(
                    copied.absolutePath,
                    // 显示名去掉扩展名作为标题
                    baseName.substringBeforeLast('.').ifEmpty { baseName },
                ),
            )
        }
    }
}
