/*
 * Reads the source video's rotation in degrees through VideoExportHelper.
 */
package com.sysalor.quickart.ui.activity.aieditor

private class RotationLambda(private val srcPath: String) {
    suspend operator fun invoke(): Int = VideoExportHelper.readRotation(srcPath)
}
