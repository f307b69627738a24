/*
 * Runs an AI frame interpolation job on one input video and writes the result to outPutPath.
 * startExportVideo builds the job description, creates the VideoInterpolator and registers this
 * object as its job listener. The job's end, event and progress callbacks are then relayed to
 * IExportListener on the main thread through mHandler.
 */
package com.obsavel.libenjoyvideoeditor

import android.os.Handler
import android.os.Looper
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager
import hl.productor.aveditor.ffmpeg.AmJobDesc
import hl.productor.aveditor.ffmpeg.VideoInterpolator
import java.io.Serializable
import job.JobInfo
import job.JobListener

class EnClipAIFrameInfillExport : JobListener, Serializable {
    private val path: String
    private val outPutPath: String
    private var exportProgress = 0
    private val iExportListener: IExportListener
    /**
     * Main-looper handler for listener callbacks; it is set to null once the job ends, so any
     * later posts are silently skipped.
     */
    private var mHandler: Handler? = Handler(Looper.getMainLooper())
    private lateinit var runner: VideoInterpolator
    private var aiFrameRate: Int = 0 // 插帧的帧率
    private var dirPath: String
    private var modelName: String


    constructor(
        path: String,
        outPutPath: String,
        aiFrameRate: Int = 0,
        dirPath: String,
        modelName: String,
        iExportListener: IExportListener
    ) {
        this.path = path
        this.outPutPath = outPutPath
        this.aiFrameRate = aiFrameRate
        this.dirPath = dirPath
        this.modelName = modelName
        this.iExportListener = iExportListener
    }

    override fun onJobEnd(job: JobInfo?) {
        /**
         * 导出完成
         */
        mHandler?.post(Runnable {
            iExportListener.onExportFinish(outPutPath)
            mHandler?.removeCallbacksAndMessages(null)
            mHandler = null
        })
    }

    override fun onJobEvent(job: JobInfo?, isError: Boolean, message: String?) {
        /**
         * 导出异常
         */
        if (isError) mHandler?.post(Runnable { iExportListener.onExportUnException(message ?: "") })
    }

    override fun onJobProgress(job: JobInfo?, current: Long, total: Long) {
        /**
         * 导出进度
         */
        val progress: Long = current * 100 / total
        if (progress > exportProgress) {
            exportProgress = progress.toInt()
            // The runnable reads exportProgress when it runs, not when it is posted, so it may
            // report a newer value than the one that triggered it.
            mHandler?.post(Runnable { iExportListener.onExportUpdateProcess(exportProgress) })
        }
    }

    /**
     * Must run before stopExportVideo, because runner is lateinit and is assigned only here;
     * temporary files go to the app tmp path.
     */
    fun startExportVideo() {
        if (mHandler == null) mHandler = Handler(Looper.getMainLooper())
        val desc = VideoInterpolator.VideoInterpDesc(
            EnFileManager.getAppTmpPath(), outPutPath
        )
        desc.inputs.add(AmJobDesc.AmJobInput(path))
        desc.modelDir = dirPath
        desc.modelName = modelName
        desc.interpFps = aiFrameRate
        runner = VideoInterpolator(desc)
        runner.listener = this@EnClipAIFrameInfillExport
        runner.startInterp()
    }

    fun stopExportVideo() {
        // If called before start, accessing runner throws, the exception is caught and printed,
        // and onExportStop is not called.
        try {
            runner.stopInterp()
            iExportListener.onExportStop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    companion object {
        /** The posted body of the export error report (the dispatch runnable calls it). */
        @JvmStatic
        fun notifyExportError(export: EnClipAIFrameInfillExport, message: String) {
            export.iExportListener.onExportUnException(message)
        }
    }
}
