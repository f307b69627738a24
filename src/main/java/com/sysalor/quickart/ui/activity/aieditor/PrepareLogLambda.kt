/*
 * Reads the rotation and the width and height of the baked video through VideoExportHelper and
 * turns both sizes into strings; nothing is returned.
 */
package com.sysalor.quickart.ui.activity.aieditor

import java.util.Objects

private class PrepareLogLambda(
    private val baked: String,
    private val srcPath: String,
    private val rotation: Int,
) {
    suspend operator fun invoke() {
        // 读取烘焙结果的旋转角与尺寸
        VideoExportHelper.readRotation(baked)
        val bakedSize = VideoExportHelper.readVideoSize(baked)
        Objects.toString(bakedSize.first)
        Objects.toString(bakedSize.second)
    }
}
