/*
 * Reports outFile's length in bytes, which File.length gives as 0 when the file is missing.
 */
package com.sysalor.quickart.ui.activity.aieditor

import java.io.File

private class OutputSizeLambda(private val outFile: File) {
    suspend operator fun invoke(): Long = outFile.length()
}
