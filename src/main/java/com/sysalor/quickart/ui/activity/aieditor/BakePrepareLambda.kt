/*
 * Prepares the inputs for a bake export and returns them as a Triple. It builds a MediaDatabase
 * holding the source clip, takes a positive GL view width and height from the screen width, and
 * sets the total time. It then picks an export mode from the source's short side. Any failed step
 * throws IllegalStateException.
 */
package com.sysalor.quickart.ui.activity.aieditor

import androidx.work.impl.model.e_2
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.mediamanager.calculateGlViewSizeDynamic
import java.io.File
import com.obsavel.libgeneral.EnToolScreen

private class BakePrepareLambda(
    private val srcPath: String,
    private val outFile: File,
) {
    suspend operator fun invoke(): Triple<MediaDatabase, Pair<Int, Int>, Int> {
        // 提前清理输出文件
        runCatching { if (outFile.exists()) outFile.delete() }

        val db = MediaDatabase()
        db.addClip(srcPath, true)
        if (db.clipList.isEmpty()) {
            throw IllegalStateException("bake: addClip failed $srcPath")
        }

        // 动态计算 glView 尺寸
        val app = e_2.j()
        val screenW = EnToolScreen.getScreenWidth(app)
        val glSize = db.calculateGlViewSizeDynamic(0, 0, screenW)
        // Indices 1 and 2 of the computed array are taken as width and height, and a missing or
        // non-positive entry aborts.
        val w = glSize.getOrNull(1)?.takeIf { it > 0 }
            ?: throw IllegalStateException("bake: glView size invalid")
        val h = glSize.getOrNull(2)?.takeIf { it > 0 }
            ?: throw IllegalStateException("bake: glView size invalid")

        // For example, a totalDuration of 12500 gives 12.5.
        db.mediaTotalTime = db.totalDuration / 1000f

        val (sw, sh) = VideoExportHelper.readVideoSize(srcPath)
        val rotationDeg = VideoExportHelper.readRotation(srcPath)
        val isRotate90Or270 = rotationDeg == 90 || rotationDeg == 270
        // For example, 1920x1080 gives a short side of 1080 and mode 3, while 1280x720 gives 720
        // and mode 2.
        val effectiveMin = if (isRotate90Or270) minOf(sh, sw) else minOf(sw, sh)

        // 短边不低于 1080 时用导出模式 3，否则用 2
        val exportMode = if (effectiveMin >= 1080) 3 else 2
        return Triple(db, w to h, exportMode)
    }
}
