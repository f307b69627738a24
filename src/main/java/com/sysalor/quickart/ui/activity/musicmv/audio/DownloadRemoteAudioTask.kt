/*
 * Streams a remote HTTP response into a .tmp file beside a timestamped destination in the audio
 * directory, then renames the .tmp file into place. A non-2xx status, an empty body, a failed
 * rename or an ordinary Exception all return null. Cancellation and non-Exception throwables are
 * rethrown. Each exit path deletes a leftover temporary file.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

import android.content.Context
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

/**
 * 从远程 URL 下载音频，并返回下载到的原始文件。
 *
 * - 只负责下载与落盘，不负责转码/截取/缓存归档。
 * - 输出文件名带时间戳，避免与已有文件冲突。
 */
internal class DownloadRemoteAudioTask(
    private val context: Context,
    private val url: String,
) {
    suspend fun invoke(): File? {
        val destDir = MvLocalAudioImporter.getAudioDir(context)
        // The millisecond prefix keeps repeated downloads of the same url apart; the rest of the
        // name comes from MvAudioLoader's toCacheFileName extension.
        val destFile = File(destDir, "${System.currentTimeMillis()}_${with(MvAudioLoader) { url.toCacheFileName() }}")
        // Bytes are written to this sibling file, so a partial download never appears under
        // destFile's name.
        val tmp = File(destDir, destFile.name + ".tmp")

        return try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 15000
            conn.readTimeout = 30000
            try {
                // Any status outside 200–299 ends the attempt with null before any body is read.
                if (conn.responseCode !in 200..299) {
                    conn.responseCode
                    conn.disconnect()
                    if (tmp.exists()) tmp.delete()
                    return null
                }

                conn.inputStream.use { input ->
                    tmp.outputStream().use { out ->
                        val buffer = ByteArray(8 * 1024)
                        while (true) {
                            // This check runs once per 8 KB chunk, so cancelling the coroutine
                            // throws mid-stream and the outer handler deletes the partial file.
                            coroutineContext.ensureActive()
                            val read = input.read(buffer)
                            if (read < 0) break
                            out.write(buffer, 0, read)
                        }
                    }
                }
            } catch (e: Throwable) {
                // 出错时先断开连接，再交给外层处理
                conn.disconnect()
                throw e
            }
            conn.disconnect()

            // 下载内容为空或 renameTo 失败时返回 null，不做兜底拷贝。
            val result = if (tmp.length() <= 0L || !tmp.renameTo(destFile)) null else destFile
            if (tmp.exists()) tmp.delete()
            result
        } catch (e: CancellationException) {
            if (tmp.exists()) tmp.delete()
            throw e
        } catch (e: Exception) {
            e.message
            if (tmp.exists()) tmp.delete()
            null
        } catch (e: Throwable) {
            if (tmp.exists()) tmp.delete()
            throw e
        }
    }
}
