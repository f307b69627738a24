/*
 * Reads the source duration in milliseconds through VideoExportHelper.
 */
package com.sysalor.quickart.ui.activity.aieditor

private class SourceDurationLambda(private val srcPath: String) {
    suspend operator fun invoke(): Int = VideoExportHelper.readDurationMs(srcPath)
}
