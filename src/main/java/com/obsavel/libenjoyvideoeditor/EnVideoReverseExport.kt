/*
 * Reverses a time range of a media clip into a new video at outPutPath and relays the native job's
 * progress, errors and completion to an IExportListener on the main thread. startExportVideo
 * builds the job from the clip path and range, sets CRF encoding and starts an AmAVReverser with
 * this object as its JobListener. The runner's callbacks post to mHandler, which calls the
 * listener. stopExportVideo needs runner, which only startExportVideo assigns.
 */
package com.obsavel.libenjoyvideoeditor

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager
import com.obsavel.libenjoyvideoeditor.util.TimeUtil
import hl.productor.aveditor.ffmpeg.AmAVReverser
import hl.productor.aveditor.ffmpeg.AmJobDesc
import hl.productor.aveditor.ffmpeg.VideoEncSetting
import java.io.Serializable
import job.JobInfo
import job.JobListener

class EnVideoReverseExport(context: Context, mediaClip: MediaClip, outPutPath: String, reverseStartTime: Int = 0, reverseEndTime: Int = 0, iExportListener: IExportListener) : Serializable,
    JobListener {
    /**
     * Highest whole percentage passed on so far; the listener only gets values above it.
     */
    private var exportProgress = 0
    private lateinit var runner: AmAVReverser
    private var mHandler: Handler? = null
    private var context: Context
    private var mediaClip: MediaClip
    private var outPutPath: String
    private var reverseStartTime = 0
    private var reverseEndTime = 0
    private var iExportListener: IExportListener

    /**
     * Dropping the handler after finish makes later job callbacks no-ops until startExportVideo
     * creates a new one.
     */
    private fun notifyExportFinish() {
        iExportListener.onExportFinish(outPutPath)
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
    }


    private fun notifyExportError(errType: String?) {
        iExportListener.onExportUnException(errType?:"")
    }


    private fun notifyProgressUpdate() {
        iExportListener.onExportUpdateProcess(exportProgress)
    }

    // Job callbacks are passed on to the listener through the main-looper handler.
    override fun onJobEnd(jobInfo: JobInfo?) {
        mHandler?.post { notifyExportFinish() }
    }

    /**
     * Only events with the flag set are passed on, as errors; a null message arrives as an empty
     * string.
     */
    override fun onJobEvent(jobInfo: JobInfo?, flag: Boolean, message: String?) {
        if (flag) mHandler?.post { notifyExportError(message) }
    }

    override fun onJobProgress(jobInfo: JobInfo?, currentPTS: Long, totalTime: Long) {
        // Integer percentage: currentPTS 3 500 000 of totalTime 10 000 000 gives 35, and a value
        // equal to or below the last one posts nothing.
        val currentProgress = currentPTS * 100 / totalTime
        if (currentProgress > exportProgress) {
            exportProgress = currentProgress.toInt()
            mHandler?.post { notifyProgressUpdate() }
        }
    }

    fun startExportVideo() {
        if (mHandler == null) mHandler = Handler(Looper.getMainLooper())

        val vdesc = AmJobDesc(EnFileManager.getAppTmpPath(), outPutPath)
        vdesc.inputs.add(
            AmJobDesc.AmJobInput(
                mediaClip.path, TimeUtil.getMsToUs(reverseStartTime.toLong()),
                TimeUtil.getMsToUs(reverseEndTime.toLong())
            )
        )
        val encSetting = VideoEncSetting()
        encSetting.rcmode = VideoEncSetting.RCMODE_CRF
        encSetting.crf = 22
        runner = AmAVReverser(vdesc, encSetting)
        // Set before start so the runner's first callbacks already reach this object.
        runner.listener = this
        runner.start()
    }

    fun stopExportVideo() {
        try {
            runner.stop()
            // Called directly, not through the handler, so it runs on the caller's thread.
            iExportListener.onExportStop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    init {
        mHandler = Handler(Looper.getMainLooper())
        this.context = context
        this.mediaClip = mediaClip
        this.outPutPath = outPutPath
        this.reverseStartTime = reverseStartTime
        this.reverseEndTime = reverseEndTime
        this.iExportListener = iExportListener
    }
}
