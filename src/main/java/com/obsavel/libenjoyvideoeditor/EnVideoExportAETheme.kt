/*
 * Runs one AE-theme export of a MediaDatabase to a file and reports progress and results to an
 * IExportListener on the main looper. startExportVideo works on the calling thread: it takes the
 * output size from MediaInfoUtil, keeps it in outputWidth and outputHeight, builds the controller
 * with this object and starts export. Callbacks update the draft flag and shared state, then post
 * to mHandler; an error naming HardwareVideoEncoder restarts with the stored size and the hardware
 * encoder off.
 */
package com.obsavel.libenjoyvideoeditor

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.work.impl.model.e_2
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.mediamanager.effectList
import com.obsavel.libenjoyvideoeditor.database.mediamanager.durationJsonArr
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.MediaInfoUtil
import hl.productor.aveditor.TimelineContext
import java.io.Serializable
import org.json.JSONArray

class EnVideoExportAETheme(
        context: Context,
        mMediaDB: MediaDatabase,
        glViewWidth: Int = 0,
        glViewHeight: Int = 0,
        frameRate: Int = 0,
        exportVideoQuality: Int = 1,
        outPutPath: String,
        isGifExport: Boolean = false,
        iExportListener: IExportListener
) : IExportListener, Serializable {
    private var context: Context
    private var mMediaDB: MediaDatabase = mMediaDB
    private lateinit var mediaController: EnMediaController
    /**
     * Raised only by larger values, e.g. 5, 3, 7 forwards 5 and 7; zeroed by start and by a
     * restart.
     */
    private var exportProgress = 0
    private var glViewWidth = 0
    private var glViewHeight = 0
    private var frameRate: Int
    private var exportVideoQuality: Int
    private var outPutPath = ""
    private var isGifExport: Boolean
    private var iExportListener: IExportListener
    /**
     * Null after runExportFinish, so later progress or error posts are skipped.
     */
    private var mHandler: Handler? = Handler(Looper.getMainLooper())

    // Extra for ae theme
    private var outputWidth = glViewWidth
    /**
     * Both start at the constructor's view size and are replaced in startExportVideo; a restart
     * reuses the replaced values.
     */
    private var outputHeight = glViewHeight

    init {
        this.context = context
        this.glViewWidth = glViewWidth
        this.glViewHeight = glViewHeight
        this.frameRate = frameRate
        this.exportVideoQuality = exportVideoQuality
        this.outPutPath = outPutPath
        this.isGifExport = isGifExport
        this.iExportListener = iExportListener
    }

    companion object {
        private fun runExportUnException(enVideoExport: EnVideoExportAETheme, exInfo: String): Unit {
            enVideoExport.iExportListener.onExportUnException(exInfo)
        }

        private fun runExportUpdateProcess(enVideoExport: EnVideoExportAETheme): Unit {
            enVideoExport.iExportListener.onExportUpdateProcess(enVideoExport.exportProgress)
        }

        private fun runExportStop(enVideoExport: EnVideoExportAETheme): Unit {
            enVideoExport.iExportListener.onExportStop()
        }

        private fun runExportFinish(enVideoExport: EnVideoExportAETheme): Unit {
            enVideoExport.iExportListener.onExportFinish(enVideoExport.outPutPath)
            // Dropping queued messages discards pending progress posts, so onExportFinish is the
            // listener's last call.
            enVideoExport.mHandler?.removeCallbacksAndMessages(null)
            enVideoExport.mHandler = null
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
     * Rebuilds the controller and exports again to the same path with the stored output size and
     * frame rate, which is 8 if start switched to GIF.
     */
    private fun resetEnMediaController(hwEncode: Boolean, hwDecode: Boolean) {
        exportProgress = 0
        releaseEnMediaController()
        mediaController = EnMediaController(glViewWidth, glViewHeight, this)
        refreshExportData(mediaController, mMediaDB)
        val settings = TimelineContext.ExportSettings(
            outputWidth,
            outputHeight,
            frameRate
        )
        // The restart always turns the hardware encoder off, whatever e_2.i holds.
        settings.setHwEncoder(false)
        mediaController.timelineContext.export(
            settings
                .setPath(outPutPath)
                .setGIFMode(isGifExport)
        )
    }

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
        // A flag still at 0 becomes 1 on finish and -1 on stop; any other value is left as is.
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
        // A matching error restarts first; the error is still posted to the listener afterwards.
        resetExportVideo(exInfo)
        mHandler?.post {
            runExportUnException(this, exInfo)
        }
    }

    override fun onExportUpdateProcess(exportProgress: Int) {
        if (exportProgress > this.exportProgress) {
            this.exportProgress = exportProgress
            mHandler?.post {
                runExportUpdateProcess(this)
            }
        }
    }

    fun startExportVideo() {
        exportProgress = 0
        if (mHandler == null) mHandler = Handler(Looper.getMainLooper())
        mMediaDB.initVideoExportEnCode()
        // Output size depends on quality, GIF mode and view size, while the controller is still
        // built with the view size.
        val widthHeight = MediaInfoUtil.getExportWidthHeight(
            exportVideoQuality,
            isGifExport,
            glViewWidth,
            glViewHeight
        )

        outputWidth = widthHeight.width
        outputHeight = widthHeight.height
        mediaController = EnMediaController(glViewWidth, glViewHeight, this)
        refreshExportData(mediaController, mMediaDB)

        // This changes the field, so a later restart also exports at 8.
        if (isGifExport) {
            frameRate = 8
        }
        val settings = TimelineContext.ExportSettings(
                outputWidth,
                outputHeight,
                frameRate
        )
        // Reads e_2.i now; releaseExportData reassigns it when this export ends.
        settings.setHwEncoder(e_2.i)
        mediaController.timelineContext.export(
                settings
                        .setPath(outPutPath)
                        .setGIFMode(isGifExport)
        )
    }

    /**
     * Before startExportVideo the lateinit mediaController throws, which is caught and printed
     * without reaching onExportStop.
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
