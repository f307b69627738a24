/*
 * Path predicate that keeps remote "http" paths and local files that exist.
 */
package com.sysalor.quickart.ui.activity.studio

import java.io.File

/** 以 http 开头或本地文件存在时保留该路径。 */
internal class RefEntryPathFilter(private val dialog: NativeGenerationDetailsDialog) : (String) -> Boolean {
    /**
     * The prefix check also matches "https". An exception from the file check counts as false, so
     * the path is dropped.
     */
    override fun invoke(p: String): Boolean = p.startsWith("http") || runCatching { File(p).exists() }.getOrDefault(false)
}
