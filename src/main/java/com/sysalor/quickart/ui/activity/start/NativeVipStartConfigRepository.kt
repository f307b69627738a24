/*
 * Downloads a URL to a file with a bounded number of retries, and extracts a zip archive into a
 * directory while skipping entries whose names resolve outside it. The download helper writes
 * straight into the target file and deletes a partial file before each retry or rethrow. The
 * extractor reads entries one at a time from a single ZipInputStream.
 */
package com.sysalor.quickart.ui.activity.start

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.zip.ZipInputStream
import kotlinx.coroutines.coroutineScope

class NativeVipStartConfigRepository(private val context: Context) {

    suspend fun preloadConfigs() = coroutineScope {
    }

    private companion object {
        /**
         * Each failure recurses with one fewer retry, so there are retries + 1 attempts in total.
         * With retries = 2 there are three attempts, and the last exception is rethrown; a
         * negative count acts like zero.
         */
        fun downloadFile(source: String, target: File, retries: Int) {
            target.parentFile?.mkdirs()
            try {
                val url = URL(source)
                val connection = url.openConnection()
                connection.connectTimeout = 8000
                connection.readTimeout = 8000
                connection.getInputStream().use { input ->
                    FileOutputStream(target).use { output ->
                        input.copyTo(output)
                    }
                }
            } catch (e: Exception) {
                // A failed delete is swallowed, so the exception that gets rethrown is always the
                // download error.
                runCatching {
                    if (target.exists()) {
                        target.delete()
                    }
                }
                if (retries <= 0) {
                    throw e
                }
                downloadFile(source, target, retries - 1)
            }
        }
    }

    private fun unzip(zipFile: File, targetDirectory: File) {
        val canonicalPath = targetDirectory.canonicalPath
        ZipInputStream(zipFile.inputStream()).use { zipInputStream ->
            var entry = zipInputStream.nextEntry
            while (entry != null) {
                // Canonical paths resolve "..". An entry named ../x fails both checks below, and
                // the added separator stops a sibling directory such as target2 from passing the
                // prefix test.
                val resolvedFile = File(targetDirectory, entry.name).canonicalFile
                // Skip entries that would resolve outside the target directory.
                if (resolvedFile.path != canonicalPath &&
                    !resolvedFile.path.startsWith(canonicalPath + File.separator)
                ) {
                    zipInputStream.closeEntry()
                    entry = zipInputStream.nextEntry
                    continue
                }

                if (entry.isDirectory) {
                    resolvedFile.mkdirs()
                } else {
                    resolvedFile.parentFile?.mkdirs()
                    resolvedFile.outputStream().use { output ->
                        zipInputStream.copyTo(output)
                    }
                }

                zipInputStream.closeEntry()
                entry = zipInputStream.nextEntry
            }
        }
    }
}
