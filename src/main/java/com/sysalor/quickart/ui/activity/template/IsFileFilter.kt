/*
 * Reusable predicate object that accepts only regular files, not directories.
 */
package com.sysalor.quickart.ui.activity.template

import java.io.File

internal object IsFileFilter : (File) -> Boolean {
    override fun invoke(file: File): Boolean = file.isFile
}
