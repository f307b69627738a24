/*
 * Downloads a file over a URL connection with retries and extracts zip archives into a directory.
 * downloadFile streams the response into the destination file, deletes any partial file on
 * failure, and calls itself until retries run out; unzip streams entries one at a time and creates
 * directories as needed.
 */
package com.sysalor.quickart.ui.activity.start

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.zip.ZipInputStream
import kotlinx.coroutines.coroutineScope

class StartPageLoader(val context: Context) {

    companion object {

        /**
         * With retryTimes 2, up to three attempts are made, and the exception from the last failed
         * attempt is rethrown.
         */
        fun downloadFile(urlString: String, destFile: File, retryTimes: Int) {
            destFile.parentFile?.mkdirs()

            try {
                val url = URL(urlString)

                url.openConnection().apply {
                    connectTimeout = 8000
                    readTimeout = 8000
                }.inputStream.use { input ->
                    FileOutputStream(destFile).use { output ->
                        input!!.copyTo(output)
                    }
                }
            } catch (e: Exception) {
                // Errors while deleting are swallowed, so the original download exception is the
                // one that decides retry or rethrow.
                runCatching {
                    if (destFile.exists()) {
                        destFile.delete()
                    }
                }
                if (retryTimes > 0) {
                    downloadFile(urlString, destFile, retryTimes - 1)
                } else {
                    throw e
                }
            }
        }
    }

    /**
     * Entry names are made canonical and compared against the canonical target path, so names that
     * climb out with .. are skipped; a later entry with the same name overwrites an earlier one.
     */
    fun unzip(zipFile: File, targetDir: File) {
        val canonicalTargetDir = targetDir.canonicalFile
        ZipInputStream(zipFile.inputStream()).use { zis ->
            generateSequence { zis.nextEntry }.forEach { entry ->
                val entryFile = File(targetDir, entry.name).canonicalFile
                // Skip entries that would resolve outside the target directory
                if (!entryFile.path.startsWith(canonicalTargetDir.path)) {
                    zis.closeEntry()
                    return@forEach
                }

                if (entry.isDirectory) {
                    entryFile.mkdirs()
                } else {
                    // Parents are created here because an archive may list a file without a
                    // separate entry for its directory.
                    entryFile.parentFile?.mkdirs()
                    FileOutputStream(entryFile).use { fos -> zis.copyTo(fos) }
                }
                zis.closeEntry()
            }
        }
    }

    suspend fun preloadConfigs() = coroutineScope {
    }

    /**
     * Downloads the first-open and general sale-page packages (PackageDownloader) and returns the
     * config the sale page is opened with; a page without a first-open package keeps the defaults.
     */
    suspend fun load(): VipConfig {
        val firstOpen = PackageDownloader(context).preloadConfigs()
        return if (firstOpen.useConfig) VipConfig(sourceTag = "VIP_firstopen_UI") else VipConfig()
    }
}
