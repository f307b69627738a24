/*
 * Runs video exports on background threads and reports their outcome to one ExportCallback on the
 * main thread. One path exports a single clip with a watermark; the other builds a clip list from
 * a template folder and watermarks it only for non-pro users. Both fill a MediaDatabase, work out
 * the composite size, then hand it to an export engine with this object as the listener. The
 * engine's progress, failure, finish and stop events come back through the overrides below. Width,
 * height, the callback and callbackSent are shared fields that every start call resets, so two
 * exports at once would overwrite each other's state.
 */
package com.sysalor.quickart.utils.export

import com.obsavel.libenjoyvideoeditor.IExportListener
import com.obsavel.libenjoyvideoeditor.aeengine.readAEEffectConfig
import com.obsavel.libenjoyvideoeditor.database.mediamanager.addWaterMark
import com.obsavel.libenjoyvideoeditor.database.mediamanager.applyTheme
import com.obsavel.libenjoyvideoeditor.database.mediamanager.calculateGlViewSizeDynamic
import com.obsavel.libenjoyvideoeditor.database.mediamanager.updateVideoMode
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.SingleMediaScanner
import app.info.ScreenSizeInfo

import android.os.Handler
import android.os.Looper

import com.sysalor.quickart.App
import com.obsavel.libenjoyvideoeditor.EnVideoExport
import com.obsavel.libenjoyvideoeditor.EnVideoExportAETheme
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase


import java.io.File
import java.util.ArrayList

import kotlin.concurrent.thread

import org.json.JSONArray

import saver.ins.fb.twitter.storydownloader.R

/**
 * Being a singleton listener, every engine created here reports back through the same overrides,
 * whichever export started it.
 */
object VideoExportTools : IExportListener {

    private var videoExport: EnVideoExport? = null
    private var aeThemeExport: EnVideoExportAETheme? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    private var hardwareLevel = 0
    var compositeWidth = 0
    private var compositeHeight = 0
    private var exportPath = ""
    private var exportFinished = false
    private var hardwareEncode = false
    private var exportThreadCount = 2
    private var frameRate = 30
    private var callback: ExportCallback? = null
    private var callbackSent = false

    // 单视频渲染
    fun startExportAsync(videoPath: String, callback: ExportCallback?) {
        // The size is reset to 0 so startSingleExport recomputes it from the clip. callbackSent is
        // cleared so postResult can deliver once for this export.
        Thread {
            compositeWidth = 0
            compositeHeight = 0
            this.callback = callback
            callbackSent = false
            startSingleExport(videoPath)
        }.start()
    }

    // 模版渲染
    fun startExportListAsync(
        pathArray: ArrayList<String>?,
        configFullPath: String?,
        templateId: Int?,
        callback: ExportCallback?,
        isPro: Boolean,
    ) {
        Thread {
            this.callback = callback
            callbackSent = false
            // Missing input is reported as onExportSuccess with an empty path, not as
            // onExportFailed.
            if (pathArray == null || configFullPath == null) {
                postResult("")
                return@Thread
            }
            compositeWidth = 0
            compositeHeight = 0
            startConfigExport(pathArray, configFullPath, isPro, templateId)
        }.start()
    }

    // 单视频渲染
    private fun startSingleExport(path: String) {
        val mediaDatabase = MediaDatabase()
        addClip(mediaDatabase, path)
        // The screen width is used as the level passed to calculateGlViewSizeDynamic below.
        hardwareLevel = ScreenSizeInfo.getScreenWidth(App.app)
        if (compositeWidth == 0 || compositeHeight == 0) {
            val wh = mediaDatabase.calculateGlViewSizeDynamic(compositeWidth, compositeHeight, hardwareLevel)
            // calculateGlViewSizeDynamic returns an array whose index 1 and 2 hold width and height; index 0 is not
            // used here.
            compositeWidth = wh[1]
            compositeHeight = wh[2]
        }
        // Dividing by 1000.0f gives a float, e.g. a totalDuration of 15000 becomes 15.0.
        mediaDatabase.mediaTotalTime = mediaDatabase.totalDuration / 1000.0f
        addWatermark(mediaDatabase, compositeWidth, compositeHeight)
        val outputPath = EnFileManager.getVideoEditorRootPath() + EnFileManager.getFileNameByCurrentLuanguge(App.app, ".mp4", "")
        // Any export still held is stopped before its reference is replaced, so only the newest
        // engine stays reachable for stopAddMarkExportVideo.
        videoExport?.stopExportVideo()
        videoExport = EnVideoExport(
            mediaDatabase, compositeWidth, compositeHeight, frameRate,
            exportThreadCount, 1, outputPath, hardwareEncode, this
        )
        videoExport?.startExportVideo()
    }

    // 模版导出
    private fun startConfigExport(
        pathArray: ArrayList<String>,
        configFullPath: String,
        isPro: Boolean,
        templateId: Int?,
    ) {
        // An empty list ends the same way as a missing input, with an empty success path.
        if (pathArray.size == 0) {
            postResult("")
            return
        }
        val mediaDatabase = MediaDatabase()
        // The trailing separator lets the same prefix serve both for reading config.json and for
        // applyTheme.
        val configPath = "$configFullPath${File.separator}"
        val text = FileUtil.read("${configPath}config.json")
        if (text == null) {
            postResult("")
            return
        }
        var slotArray = JSONArray()
        // The same numeric constant is passed to applyTheme below.
        val config = text.readAEEffectConfig(configPath, 40101968)
        if (config != null) {
            for (item in config.slotList) {
                if (item.bUserMedia()) {
                    slotArray.put(item.endTime - item.startTime)
                }
            }
            // Template size from the config takes priority; the size below only fills it when the
            // config gave zero or was not parsed.
            compositeWidth = config.compositeWidth.toInt()
            compositeHeight = config.compositeHeight.toInt()
        }
        // Return here is a non-local return from the inline forEach. One path that is not a
        // regular file aborts the whole export, and clips added before it are dropped.
        pathArray.forEach { s ->
            if (!File(s).isFile) {
                postResult("")
                return
            }
            // The slot number is the clip count before adding, so the first path uses slot 0, the
            // second slot 1, and so on. With no config or no matching slot the duration is 0, and
            // the clip keeps its own length.
            var duration: Int = config?.getEESlotConfigBySlotNum(mediaDatabase.clipList.size)?.let { it.endTime - it.startTime } ?: 0
            addClipWithDuration(mediaDatabase, s, duration)
        }
        mediaDatabase.applyTheme(40101968, configPath, compositeWidth, compositeHeight)
        hardwareLevel = ScreenSizeInfo.getScreenWidth(App.app)
        // A null templateId skips the video-mode update.
        templateId?.let {
            updateVideoMode(mediaDatabase, it)
        }
        // This only runs when the config was missing or gave a zero dimension.
        if (compositeWidth == 0 || compositeHeight == 0) {
            val wh = mediaDatabase.calculateGlViewSizeDynamic(compositeWidth, compositeHeight, hardwareLevel)
            compositeWidth = wh[1]
            compositeHeight = wh[2]
        }
        mediaDatabase.mediaTotalTime = mediaDatabase.totalDuration / 1000.0f
        if (!isPro) {
            addWatermark(mediaDatabase, compositeWidth, compositeHeight)
        }
        val outputPath = EnFileManager.getVideoEditorRootPath() + EnFileManager.getFileNameByCurrentLuanguge(App.app, ".mp4", "")
        aeThemeExport?.stopExportVideo()
        aeThemeExport = EnVideoExportAETheme(
            App.app, mediaDatabase, compositeWidth, compositeHeight, frameRate,
            exportThreadCount, outputPath, hardwareEncode, this
        )
        aeThemeExport?.startExportVideo()
    }

    private fun addClip(mediaDatabase: MediaDatabase, path: String) {
        mediaDatabase.addClip(path, true)
    }

    private fun addClipWithDuration(mediaDatabase: MediaDatabase, path: String, duration: Int) {
        // The duration is overwritten only when addClip returned 0 and the slot gave a positive
        // length; it goes onto the clip just added.
        if (mediaDatabase.addClip(path, true) == 0 && duration > 0) mediaDatabase.clipList.last().duration = duration.toLong()
    }

    private fun addWatermark(mediaDatabase: MediaDatabase, width: Int, height: Int) {
        val rect = IntArray(4)
        rect[0] = 0
        rect[1] = 0
        // The watermark's height is 0.4 of its width (132/330).
        val ratio = 132 * 1.0f / 330
        val scale = width * 1.0f / height
        // 按画面比例(16:9、4:3、1:1、3:4、9:16)选择水印基准宽度
        val baseWidth = when {
            scale >= 1.7777778f -> 100
            scale < 1.7777778f && scale > 1.3333334f && scale - 1.3333334f > 1.7777778f - scale -> 100
            scale == 1.3333334f -> 100
            scale < 1.7777778f && scale > 1.3333334f && scale - 1.3333334f < 1.7777778f - scale -> 100
            scale < 1.3333334f && scale > 1.0f && scale - 1 > 1.3333334f - scale -> 100
            scale == 1.0f -> 120
            scale < 1.3333334f && scale > 1.0f && scale - 1 < 1.3333334f - scale -> 120
            scale < 1.0f && scale > 0.75f && scale - 0.75f > 1 - scale -> 120
            scale == 0.75f -> 150
            scale > 0.75f && scale < 1.0f && scale - 0.75f < 1 - scale -> 150
            scale < 0.75f && scale > 0.5625f && scale - 0.5625f > 0.75f - scale -> 150
            scale <= 0.5625f -> 150
            scale > 0.5625f -> 150
            else -> 150
        }
        // Multiplying before the integer division keeps precision. For 1280x720: (100*1.2).toInt()
        // = 120, 120*1280/720 = 213 wide, and (213*0.4).toInt() = 85 high.
        rect[2] = (baseWidth * 1.2).toInt() * width / 720
        rect[3] = (rect[2] * ratio).toInt()
        mediaDatabase.addWaterMark(
            R.mipmap.share_ic_watermark, rect,
            App.app.resources.getDimensionPixelOffset(R.dimen.dp_3), compositeWidth, compositeHeight
        )
        // Assumes addWaterMark left at least one sticker in the list; the sticker is
        // centred horizontally using the composite width field, not the width argument.
        mediaDatabase.waterMarkStickerList[0].stickerPosX = compositeWidth / 2f
    }

    // 停止加水印的视频导出
    fun stopAddMarkExportVideo() {
        // The stop runs off the caller's thread; the engine later reports through onExportStop.
        thread {
            if (videoExport != null) {
                videoExport?.stopExportVideo()
            }
        }
    }

    // 在子线程停止模板导出
    fun stopAeExportAsync() {
        Thread { stopAeExport() }.start()
    }

    /**
     * Only the template engine is stopped here; a single-video export needs
     * stopAddMarkExportVideo.
     */
    private fun stopAeExport() {
        aeThemeExport?.let {
            aeThemeExport?.stopExportVideo()
        }
    }

    /**
     * Engine events are posted to the main looper so the callback always runs on the main thread.
     */
    override fun onExportUpdateProcess(progress: Int) {
        mainHandler.post {
            callback?.onExportProgress(progress)
        }
    }

    /**
     * Failures bypass postResult, so callbackSent is not set and does not block a later success
     * call for the same export.
     */
    override fun onExportUnException(exInfo: String) {
        mainHandler.post {
            callback?.onExportFailed(exInfo)
        }
    }

    /**
     * Both engine references are cleared, so a stop request after completion has nothing to stop.
     * The output file goes to SingleMediaScanner before the path is delivered.
     */
    override fun onExportFinish(path: String) {
        aeThemeExport = null
        videoExport = null
        exportFinished = true
        exportPath = path
        SingleMediaScanner(App.app, File(exportPath))
        postResult(exportPath)
    }

    /**
     * onExportStopped is posted directly and does not mark callbackSent.
     */
    override fun onExportStop() {
        aeThemeExport = null
        videoExport = null
        mainHandler.post {
            callback?.onExportStopped()
        }
    }

    /**
     * The lock covers the check and set of callbackSent, since this is called from the start
     * thread and from the engine's callback. Only the first call per export posts. If callback is
     * null, nothing is marked, so a later call could still deliver.
     */
    private fun postResult(path: String) {
        synchronized(this) {
            if (!callbackSent) {
                callback?.let {
                    callbackSent = true
                    mainHandler.post {
                        try {
                            // The field is read when the runnable runs, not when it was posted, so
                            // a callback installed by a newer start call in between would receive
                            // this path. The try swallows any exception the callback throws on the
                            // main thread.
                            callback?.onExportSuccess(path)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }
}
