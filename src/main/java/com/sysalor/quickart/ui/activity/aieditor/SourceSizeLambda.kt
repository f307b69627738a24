/*
 * Returns the source file's length in bytes, which is 0 if it is missing.
 */
package com.sysalor.quickart.ui.activity.aieditor

import java.io.File

private class SourceSizeLambda(private val srcPath: String) {
    suspend operator fun invoke(): Long = File(srcPath).length()
}
