/*
 * Predicate object that keeps only regular files and rejects directories.
 */
package com.sysalor.quickart.ui.activity

import java.io.File

private object RegularFileFilter : (File) -> Boolean {
    override fun invoke(it: File) = it.isFile
}
