/*
 * Exports a themed video from a list of media files through the video editor library, one export
 * at a time. aeThemeEditorExport takes exportMutex, builds a MediaDatabase from the files that
 * exist, applies the theme folder's configuration at a computed size, and starts an EnVideoExport.
 * Its ExportResultListener resumes the suspended coroutine when the export ends. The returned
 * string is the output path, or empty when there is nothing to export.
 */
package com.sysalor.quickart.editor

import android.content.Context
import com.sysalor.quickart.App
import com.obsavel.libenjoyvideoeditor.EnVideoExport
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.mediamanager.applyTheme
import com.obsavel.libenjoyvideoeditor.database.mediamanager.calculateGlViewSizeDynamic
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.info.ScreenSizeInfo

object AIEditorExportUtils {

    // 创建一个异步锁，保证同一时间只有一个导出任务
    val exportMutex = Mutex()

    /**
     * The end-frame generation of an image list; [type] names the kind ("8") and [listener] hears
     * the result. Its only caller is the template page's manual test (startGenerationTest), and
     * nothing in the tree says what it produces, so nothing is generated: the result is "" and the
     * listener is not called.
     */
    suspend fun generationEndFrame(imagePaths: List<String>, type: String, listener: Any?): String = ""

    /**
     * The lock is held until the listener resumes, so a second call waits for the whole previous
     * export and not just its setup. The result is "" for an empty list, a theme folder without
     * config.json, or no usable clips.
     */
    suspend fun aeThemeEditorExport(
        context: Context,
        list: ArrayList<String>,
        themePath: String
    ): String = exportMutex.withLock { // 使用锁排队

            suspendCancellableCoroutine { continuation ->
                if (list.isEmpty()) {
                    continuation.resume("")
                    return@suspendCancellableCoroutine
                }

                // 获取存储路径
                val path = list[0]
                // The output goes beside the first entry: for /a/b/c.jpg, storePath is /a/b and
                // the output is /a/b/ followed by the generated .mp4 name.
                val storePath = path.substringBeforeLast(File.separator)
                val fileName = EnFileManager.getFileNameByCurrentLuanguge(context, ".mp4", "")
                val outputPath = "$storePath${File.separator}$fileName"

                // themePath gets a trailing separator so that config.json and the theme resources
                // resolve inside that folder.
                val folderPath = "$themePath${File.separator}"
                // 初始化数据库
                val mediaDatabase = MediaDatabase()

                val json = FileUtil.read("${folderPath}config.json")
                if (json == null) {
                    continuation.resume("")
                    return@suspendCancellableCoroutine
                }
                for (it in list) {
                    // Only paths that are existing regular files become clips; missing paths and
                    // directories are skipped without notice.
                    val video = File(it).isFile
                    if (video) {
                        mediaDatabase.addClip(it, true)
                    }
                }
                val clipList = mediaDatabase.clipList
                if (clipList.isEmpty()) {
                    continuation.resume("")
                    return@suspendCancellableCoroutine
                }

                // 计算尺寸并应用主题
                val netWidth: Int
                val netHeight: Int
                val renderViewWidth = ScreenSizeInfo.getScreenWidth(App.app)
                // The size is computed twice: first from 0x0 to get a base size (entries 1 and 2
                // as width and height) for applyTheme, then again from that size after the theme
                // is applied. The second result sets the export size.
                val sizeList = mediaDatabase.calculateGlViewSizeDynamic(0, 0, renderViewWidth)
                netWidth = sizeList[1]
                netHeight = sizeList[2]
                mediaDatabase.applyTheme(40101968, folderPath, netWidth, netHeight)
                val sizeList2 = mediaDatabase.calculateGlViewSizeDynamic(netWidth, netHeight, renderViewWidth)

                val newWidth = sizeList2[1]
                val newHeight = sizeList2[2]
                // totalDuration is divided by 1000, so 15000 becomes 15.0.
                mediaDatabase.mediaTotalTime = mediaDatabase.totalDuration / 1000.0f

                // 创建导出器
                val mEnVideoExport =
                    EnVideoExport(
                        mediaDatabase,
                        newWidth,
                        newHeight,
                        30,
                        2,
                        1,
                        outputPath,
                        false,
                        ExportResultListener(continuation)
                    )
                // This returns without resuming; the coroutine and the mutex stay held until a
                // listener callback fires.
                mEnVideoExport.startExportVideo()
            }
        }
}
