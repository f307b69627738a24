/*
 * Runs one video or GIF export of a MediaDatabase and reports to an IExportListener on the main
 * looper. startExportVideo builds an EnMediaController, passing this object, and a background
 * thread computes output size, frame rate and encoder settings, then calls timelineContext.export.
 * The override callbacks update the draft flag and shared state, then post to mHandler so the
 * companion run* helpers call the caller's listener. An error text naming HardwareVideoEncoder
 * restarts the export with a fresh controller.
 */
package com.obsavel.libenjoyvideoeditor

import android.os.Handler
import android.os.Looper
import androidx.work.impl.model.e_2
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.mediamanager.effectList
import com.obsavel.libenjoyvideoeditor.database.mediamanager.durationJsonArr
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import hl.productor.aveditor.TimelineContext
import hl.productor.aveditor.ffmpeg.VideoEncSetting
import java.io.Serializable
import org.json.JSONArray

class EnVideoExport(
    mMediaDB: MediaDatabase,
    glViewWidth: Int = 0,
    glViewHeight: Int = 0,
    frameRate: Int = 0,
    exportVideoQuality: Int = 1,
    bitRate:Int = 1,
    outPutPath: String,
    isGifExport: Boolean = false,
    iExportListener: IExportListener
) : IExportListener, Serializable {
    private var mMediaDB: MediaDatabase = mMediaDB
    private lateinit var mediaController: EnMediaController
    /**
     * Highest progress forwarded so far; start and restart set it back to 0 so the new export's
     * progress passes the check in onExportUpdateProcess.
     */
    private var exportProgress = 0
    private var glViewWidth = 0
    private var glViewHeight = 0
    private var frameRate: Int
    private var exportVideoQuality: Int
    private var bitRate:Int
    private var outPutPath = ""
    private var isGifExport: Boolean
    private var iExportListener: IExportListener
    /**
     * Becomes null in runExportFinish, after which every mHandler?.post is skipped, so callbacks
     * arriving after finish never reach the listener.
     */
    private var mHandler: Handler? = Handler(Looper.getMainLooper())

    init {
        this.glViewWidth = glViewWidth
        this.glViewHeight = glViewHeight
        this.frameRate = frameRate
        this.exportVideoQuality = exportVideoQuality
        this.bitRate = bitRate
        this.outPutPath = outPutPath
        this.isGifExport = isGifExport
        this.iExportListener = iExportListener
    }

    companion object {
        /**
         * Runs on the thread from startExportVideo. The aspect ratio is a float division, e.g.
         * 1080 by 1920 gives 0.5625; with the default height of 0 it is Infinity, or NaN if both
         * are 0. The GIF rate of 8 is written to the field, so a later restart keeps it.
         */
        private fun runStartExportVideo(enVideoExport: EnVideoExport): Unit {
            refreshExportData(enVideoExport.mediaController, enVideoExport.mMediaDB)
            if (enVideoExport.isGifExport) {
                enVideoExport.frameRate = 8
            }
            val outputSize = VideoEncSetting.getExportSizeFromResMode(enVideoExport.glViewWidth * 1.0f / enVideoExport.glViewHeight, enVideoExport.exportVideoQuality, enVideoExport.isGifExport)
            val settings = TimelineContext.ExportSettings(
                    outputSize.width,
                    outputSize.height,
                    enVideoExport.frameRate
            )
            // Reads e_2.i at this moment; releaseExportData reassigns it when an export ends, so
            // the next export reads that value.
            settings.setHwEncoder(e_2.i)
            settings.videoEncSetting.width = outputSize.width
            settings.videoEncSetting.height = outputSize.height
            settings.videoEncSetting.rcmode = VideoEncSetting.RCMODE_CRF
            settings.videoEncSetting.crf = 22
            settings.videoEncSetting.hwbitrate = VideoEncSetting.getExportHwDefaultBitrateFromMode(enVideoExport.exportVideoQuality, enVideoExport.bitRate, enVideoExport.frameRate)
            settings.videoEncSetting.swbitrate = VideoEncSetting.getExportSwDefaultBitrate(outputSize.width, outputSize.height, enVideoExport.frameRate)
            enVideoExport.mediaController.timelineContext.export(
                    settings
                            .setPath(enVideoExport.outPutPath)
                            .setGIFMode(enVideoExport.isGifExport)
            )
        }

        private fun runExportUpdateProcess(enVideoExport: EnVideoExport): Unit {
            enVideoExport.iExportListener.onExportUpdateProcess(enVideoExport.exportProgress)
        }

        private fun runExportFinish(enVideoExport: EnVideoExport): Unit {
            enVideoExport.iExportListener.onExportFinish(enVideoExport.outPutPath)
            // Removing queued messages drops progress posts still waiting, so onExportFinish is
            // the last call the listener gets.
            enVideoExport.mHandler?.removeCallbacksAndMessages(null)
            enVideoExport.mHandler = null
        }

        private fun runExportStop(enVideoExport: EnVideoExport): Unit {
            enVideoExport.iExportListener.onExportStop()
        }

        private fun runExportUnException(enVideoExport: EnVideoExport, exInfo: String): Unit {
            enVideoExport.iExportListener.onExportUnException(exInfo)
        }
    }

    private fun releaseEnMediaController() {
        mediaController.releaseExport()
    }

    private fun releaseExportData() {
        e_2.g = e_2.h
        e_2.i = e_2.j
        releaseEnMediaController()
    }

    /**
     * Restarts from scratch: releases the old controller, builds a new one with the same view size
     * and exports to the same path with the same settings, on the thread that delivered the error.
     */
    private fun resetEnMediaController(hwEncode: Boolean, hwDecode: Boolean) {
        exportProgress = 0
        releaseEnMediaController()
        mediaController = EnMediaController(glViewWidth, glViewHeight, this)
        refreshExportData(mediaController, mMediaDB)
        val outputSize = VideoEncSetting.getExportSizeFromResMode(glViewWidth * 1.0f / glViewHeight, exportVideoQuality, isGifExport)
        val settings = TimelineContext.ExportSettings(
                outputSize.width,
                outputSize.height,
                frameRate
        )
        settings.setHwEncoder(hwEncode)
        settings.videoEncSetting.width = outputSize.width
        settings.videoEncSetting.height = outputSize.height
        settings.videoEncSetting.rcmode = VideoEncSetting.RCMODE_CRF
        settings.videoEncSetting.crf = 22
        settings.videoEncSetting.hwbitrate = VideoEncSetting.getExportHwDefaultBitrateFromMode(exportVideoQuality,bitRate, frameRate)
        settings.videoEncSetting.swbitrate = VideoEncSetting.getExportSwDefaultBitrate(outputSize.width, outputSize.height, frameRate)
        mediaController.timelineContext.export(
                settings
                        .setPath(outPutPath)
                        .setGIFMode(isGifExport)
        )
    }

    /**
     * Any other error text is only forwarded to the listener, with no restart.
     */
    private fun resetExportVideo(exInfo: String) {
        if (exInfo.contains("HardwareVideoEncoder")) {
            resetEnMediaController(
                    hwEncode = false,
                    hwDecode = false
            )
        }
    }

    override fun onExportFinish(path: String) {
        releaseExportData()
        // Only a flag still at 0 changes, to 1 here and to -1 in onExportStop; other values stay.
        if (mMediaDB.isDraftExportSuccessful == 0) {
            mMediaDB.isDraftExportSuccessful = 1
        }
        durationJsonArr = JSONArray()
        effectList.clear()
        mHandler?.post {
            runExportFinish(this)
        }
    }

    override fun onExportStop() {
        releaseExportData()
        if (mMediaDB.isDraftExportSuccessful == 0) {
            mMediaDB.isDraftExportSuccessful = -1
        }
        // Whatever was written to outPutPath is deleted before the stop is posted.
        FileUtil.deleteAll(outPutPath)
        mHandler?.post {
            runExportStop(this)
        }
    }

    override fun onExportUnException(exInfo: String) {
        // A matching error starts the restart first, so the listener hears of the error after the
        // new export has been requested.
        resetExportVideo(exInfo)
        mHandler?.post {
            runExportUnException(this, exInfo)
        }
    }

    override fun onExportUpdateProcess(exportProgress: Int) {
        // Repeats and drops are ignored: reports of 10, 10, 9, 12 forward only 10 and 12.
        if (exportProgress>this.exportProgress){
            this.exportProgress = exportProgress
            mHandler?.post {
                runExportUpdateProcess(this)
            }
        }
    }

    /**
     * mediaController is lateinit and first assigned here, so this must precede stopExportVideo.
     * The export runs on a new Thread, so this returns at once.
     */
    fun startExportVideo() {
        exportProgress = 0
        if (mHandler == null) mHandler = Handler(Looper.getMainLooper())
        mMediaDB.initVideoExportEnCode()
        mediaController = EnMediaController(glViewWidth, glViewHeight, this)
        Thread {
            runStartExportVideo(this)
        }.start()
    }

    /**
     * Before startExportVideo the lateinit access throws, is caught and printed, and onExportStop
     * is not reached; otherwise the timeline is reset before the stop path runs.
     */
    fun stopExportVideo() {
        try {
            mediaController.timelineContext.reset()
            // 发送导出取消的通知
            onExportStop()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
