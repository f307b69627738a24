/*
 * Manages the app-private music_mv folder under filesDir, creating its photo, audio and demo
 * subfolders on demand. Cleanup compares files by canonical path. deleteStaleFiles removes old
 * photo and audio files that are not referenced. deleteConfigFiles removes only the files that one
 * work's config JSON names, and only when they lie in photo or audio. copyAssetToCache writes a
 * bundled asset once, under a sanitised name, through a temporary file.
 */
package com.sysalor.quickart.ui.activity.musicmv

import android.app.Application
import android.content.Context
import org.json.JSONObject
import java.io.File

/**
 * MV 创作页 / 列表页共享的本地文件缓存工具。
 *
 * ### 包含三块能力
 *
 * 1. **canonical**：所有引用判定都先做 `canonicalPathOf`，统一路径写法。
 * 2. **引用集合清理**：[deleteStaleFiles] 与 [deleteConfigFiles] 共用。
 * 3. **asset 拷贝**：[copyAssetToCache] 将 assets 内文件拷贝到本地目录。
 */
object MusicMvFileCache {

    /** 清理 1 小时前的旧文件。 */
    private const val STALE_THRESHOLD_MS = 60 * 60 * 1000L

    /**
     * Any character other than a letter, digit, dot, underscore or hyphen becomes an underscore,
     * so "a/b c.mp3" becomes "a_b_c.mp3".
     */
    private val UNSAFE_CHARS = Regex("[^A-Za-z0-9._-]")

    fun getMusicMvDir(context: Context): File =
        File(context.filesDir, "music_mv").apply { mkdirs() }

    /**
     * 获取 photo 子目录（用户选图 / 拍照临时文件存放处）。
     */
    fun getPhotoDir(context: Context): File =
        File(getMusicMvDir(context), "photo").apply { mkdirs() }

    /**
     * Falls back to the absolute path when resolving fails, so the comparison never throws; both
     * sides of each comparison go through this function.
     */
    private fun canonicalPathOf(file: File): String =
        runCatching { file.canonicalPath }.getOrElse { file.absolutePath }

    /**
     * 清理 [referencedPaths] 之外、修改时间早于 1 小时的 photo / audio 文件。
     *
     * 以 canonical 路径比较引用。
     */
    fun deleteStaleFiles(context: Application, referencedPaths: Set<String>) {
        // Blank entries are dropped before resolving; if the set is empty, every old file can be
        // deleted.
        val referenced = referencedPaths.filter { it.isNotBlank() }
            .mapTo(HashSet()) { canonicalPathOf(File(it)) }
        val now = System.currentTimeMillis()
        // A file is deleted only when it is a regular file, is unreferenced and is at least
        // 3,600,000 ms old; an unlistable directory adds no files, and delete errors are ignored.
        listOf(getPhotoDir(context), File(getMusicMvDir(context), "audio").apply { mkdirs() })
            .flatMap { it.listFiles()?.asIterable() ?: emptyList() }
            .filter { file ->
                file.isFile &&
                    canonicalPathOf(file) !in referenced &&
                    now - file.lastModified() >= STALE_THRESHOLD_MS
            }
            .forEach { file ->
                runCatching { file.delete() }
            }
    }

    /**
     * 删除指定作品 configJson 中明确引用、且确实位于受管目录中的本地文件。
     *
     * 只删除落在 `photo` / `audio` 目录中的文件。
     */
    fun deleteConfigFiles(context: Context, configJson: String) {
        if (configJson.isBlank()) {
            return
        }
        val json = runCatching { JSONObject(configJson) }.getOrNull() ?: return
        listOf("imagefile", "audioPath").forEach { key ->
            val rawPath = json.optString(key)
            if (rawPath.isBlank()) {
                return@forEach
            }
            val file = File(rawPath)
            val canonicalPath = canonicalPathOf(file)
            // The trailing separator stops a sibling such as photo2, or the directory itself, from
            // matching.
            val inManagedDirs = listOf(
                getPhotoDir(context),
                File(getMusicMvDir(context), "audio").apply { mkdirs() },
            ).any { dir ->
                canonicalPath.startsWith(canonicalPathOf(dir) + File.separator)
            }
            if (!inManagedDirs) {
                return@forEach
            }
            runCatching { file.delete() }
        }
    }

    /**
     * 将 assets/musicmv 内的文件拷贝到 music_mv/demo 目录下并返回目标 File。
     *
     * - 目标 [File] 已存在且非空时直接返回，**不重复拷贝**。
     * - [assetName] 中 `[A-Za-z0-9._-]` 以外的字符（如路径分隔符）均会被替换为 `_`，
     *   超过 80 个字符的文件名会被截断，并尽量保留扩展名。
     */
    fun copyAssetToCache(context: Application, assetName: String): File {
        val demoDir = File(getMusicMvDir(context), "demo").apply { mkdirs() }
        val safeName = UNSAFE_CHARS.replace(assetName.trim(), "_").ifEmpty { "file" }
        // Example: a 100-character name ending in .mp3 has suffixIndex 96, so it keeps its first
        // 76 characters plus .mp3. A name with no dot, a leading dot or an extension longer than
        // 10 characters is simply cut to 80.
        val finalName = if (safeName.length <= 80) {
            safeName
        } else {
            val suffixIndex = safeName.lastIndexOf('.')
            val suffix = if (suffixIndex > 0 && safeName.length - suffixIndex <= 10) {
                safeName.substring(suffixIndex)
            } else {
                ""
            }
            safeName.take(80 - suffix.length) + suffix
        }
        val target = File(demoDir, finalName)
        // An existing zero-length file does not count and is copied again.
        if (target.exists() && target.length() > 0) {
            return target
        }
        // Writing to a .tmp sibling first means the target name appears only after the whole
        // stream has been written.
        val tmp = File(target.parentFile, target.name + ".tmp")
        context.assets.open("musicmv/$assetName").use { input ->
            tmp.outputStream().use { output -> input.copyTo(output) }
        }
        if (!tmp.renameTo(target)) {   // 重命名失败时改为拷贝
            tmp.copyTo(target, overwrite = true)
            tmp.delete()
        }
        return target
    }
}
