/*
 * Downloads whole videos over HTTP into files named by the MD5 of their URL, and returns local
 * paths for videos already stored. init must run first to set the directory; until then
 * getCacheFile returns null, so lookups return null and cacheVideo does nothing. cacheVideo checks
 * for an existing file, then claims the file name in pendingDownloads. It follows redirects by
 * hand, streams the body into a uniquely named temp file, and renames that file into place. Each
 * hit or finished download records the current time in lastAccessTimes and as the file's
 * modification time.
 */
package com.sysalor.quickart.view.exo.cache

import android.content.Context
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 视频缓存管理器
 * 访问缓存时更新视频的最后访问时间
 */
object VideoCacheManager {
    /**
     * Null until init runs; every cache file path is built from it.
     */
    private var cacheDirectory: File? = null
    
    /**
     * Keys are cache file names; a present key only marks that a download is running.
     */
    private val pendingDownloads = ConcurrentHashMap<String, Any>()
    /**
     * Suffix counter that keeps temp file names distinct, even for repeated downloads of one URL.
     */
    private val sequence = AtomicLong(0)
    
    // 记录每个缓存文件的最后访问时间
    private val lastAccessTimes = ConcurrentHashMap<String, Long>()

    /**
     * Statuses 301, 302, 303, 307 and 308, which the download loop treats as redirects.
     */
    private val redirectCodes = setOf(
        HttpURLConnection.HTTP_MOVED_PERM,
        HttpURLConnection.HTTP_MOVED_TEMP,
        303,
        307,
        308
    )
    /**
     * SupervisorJob keeps one failed child from cancelling the scope.
     */
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // 按 KB / MB / GB 换算文件大小，结果未被使用
    private fun formatSize(bytes: Long) {
        if (bytes >= 1024L) {
            if (bytes < 1024L * 1024) {
                val kilobytes = bytes / 1024
            } else if (bytes < 1024L * 1024 * 1024) {
                val megabytes = bytes / (1024 * 1024)
            } else {
                val gigabytes = bytes / (1024 * 1024 * 1024)
            }
        }
    }

    /**
     * 初始化缓存管理器
     */
    fun init(context: Context) {
        // The field is set at once while directory creation runs in the background; cacheVideo
        // creates the directory again before writing, so it does not wait on this.
        cacheDirectory = File(context.cacheDir, "video_cache")
        scope.launch {
            cacheDirectory?.mkdirs()
        }
    }

    /**
     * 获取缓存的视频文件路径
     * 如果缓存存在，返回其路径并更新访问时间；否则返回 null
     */
    fun getCachedFilePath(url: String): String? {
        val cacheFile = getCacheFile(url)

        // A zero-length file counts as a miss, so a path to an empty file is never returned.
        return if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {
            val fileName = cacheFile.name
            lastAccessTimes[fileName] = System.currentTimeMillis()
            cacheFile.setLastModified(System.currentTimeMillis())
            cacheFile.absolutePath
        } else {
            null
        }
    }

    private fun getCacheFile(videoUrl: String): File? {
        // 以 URL 的 MD5 十六进制串作为缓存文件名
        val digest = MessageDigest.getInstance("MD5").digest(videoUrl.toByteArray(Charsets.UTF_8))
        // Each digest byte becomes two lowercase hex digits (0x0a gives "0a"), giving a
        // 32-character name.
        val cacheKey = digest.joinToString("") { "%02x".format(it) }
        val fileName = "$cacheKey.mp4"
        return cacheDirectory?.let { File(it, fileName) }
    }

    suspend fun cacheVideo(videoUrl: String) {
        withContext(Dispatchers.IO) {
            // Already cached: return early; the lookup also refreshes the access time.
            if (getCachedFilePath(videoUrl) != null) {
                return@withContext
            }

            val cacheFile = getCacheFile(videoUrl) ?: return@withContext
            val cacheKey = cacheFile.name

            // 同一视频同时只下载一次
            if (pendingDownloads.putIfAbsent(cacheKey, true) != null) {
                return@withContext
            }

            var tempFile: File? = null
            try {
                var connection = openConnection(videoUrl)
                // Redirects that switch between http and https are followed here, at most 5.
                var redirects = 0
                // The counter is checked only when the status is a redirect. After five redirects,
                // a sixth redirect response ends the loop and then fails the 200 check, as does a
                // redirect with no Location header.
                while (connection.responseCode in redirectCodes && redirects++ < 5) {
                    val location = connection.getHeaderField("Location") ?: break
                    // Resolving against the current URL turns a relative Location such as
                    // "/v/a.mp4" into an absolute one.
                    val nextUrl = URL(connection.url, location).toString()
                    connection.disconnect()
                    connection = openConnection(nextUrl)
                }
                // Any status other than 200, including 206 or a leftover redirect, ends the call
                // without writing anything.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    connection.disconnect()
                    return@withContext
                }

                cacheFile.parentFile?.mkdirs()

                // Yields names such as "temp_<hash>.mp4_0"; they never end in ".mp4", so
                // getCacheFile never matches them.
                val tempFileName = "temp_${cacheFile.name}_${sequence.getAndIncrement()}"
                tempFile = cacheDirectory?.let { File(it, tempFileName) } ?: return@withContext

                try {
                    connection.inputStream.buffered().use { input ->
                        tempFile.outputStream().buffered().use { output ->
                            input.copyTo(output)
                        }
                    }
                } finally {
                    connection.disconnect()
                }

                // If another writer already produced the final file, the temp copy is deleted
                // rather than replacing it.
                if (tempFile.length() > 0) {
                    if (cacheFile.exists()) {
                        tempFile.delete()
                    } else {
                        tempFile.renameTo(cacheFile)
                        val now = System.currentTimeMillis()
                        lastAccessTimes[cacheFile.name] = now
                        cacheFile.setLastModified(now)
                        formatSize(cacheFile.length())
                    }
                } else {
                    tempFile.delete()
                }
            } catch (e: Exception) {
                // 下载失败时丢弃未完成的临时文件
                tempFile?.delete()
            } finally {
                // Runs on every path, including early returns, so a failed attempt does not block
                // later retries.
                pendingDownloads.remove(cacheKey)
            }
        }
    }

    private fun openConnection(url: String): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 10000
        connection.readTimeout = 30000
        // HttpURLConnection follows same-protocol redirects itself; the cross-protocol ones it
        // returns, such as http to https, reach the loop in cacheVideo.
        connection.instanceFollowRedirects = true
        connection.setRequestProperty(
            "User-Agent",
            "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"
        )
        return connection
    }
}
