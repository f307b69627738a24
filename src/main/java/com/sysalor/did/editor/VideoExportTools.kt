/*
 * Combines one video file with one audio file through the editor library's exporter and replies to
 * a Flutter method call with the output path. getExportVideo answers any earlier waiting call with
 * an empty path, stores the new reply and builds a media database from the clip and sound. It then
 * starts an exporter with this object as listener. The listener callbacks drop the exporter and
 * reply with the finished path, or with an empty path on failure. Being a singleton, it holds one
 * exporter and one waiting reply at a time.
 */
package com.sysalor.did.editor

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.beldarex.manager.VidFileManager
import com.sysalor.did.App
import com.obsavel.libenjoyvideoeditor.EnVideoExportAETheme
import com.obsavel.libenjoyvideoeditor.IExportListener
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.database.mediamanager.addMusic
import common.Logger.getAppContext
import com.obsavel.libenjoyvideoeditor.util.SingleMediaScanner
import com.obsavel.libgeneral.EnToolScreen

import io.flutter.plugin.common.MethodChannel

import java.io.File

object VideoExportTools : IExportListener {

    private var exportVideoQuality = 2

    private var glViewWidth = 0
    private var glViewHeight = 0

    private var exportAETheme: EnVideoExportAETheme? = null
    private var isExportFinish = false
    private var videoPath = ""
    private var screenWidth = 0
    private var isGifExport = false
    private var frameRate = 30

    /**
     * The waiting Flutter reply; answerPending takes and clears it, so each call is answered at
     * most once.
     */
    var result:MethodChannel.Result?=null

    fun getExportVideo(videoPath:String,audioPath: String,result: MethodChannel.Result?) {
        // Runs on a new thread, so the caller returns at once and the reply arrives later through
        // result.
        Thread{
            // A call still waiting on a replaced export is answered with an empty path.
            answerPending("")
            this.result = result
            initMediaData(videoPath,audioPath)
        }.start()
    }

    /**
     * Stops the current export and gives any waiting call an empty path.
     */
    fun stopExportVideo() {
        exportAETheme?.stopExportVideo()
        answerPending("")
    }

    private fun initMediaData(videoPath:String,audioPath: String) {
        screenWidth = EnToolScreen.getScreenWidth(App.app)
        val mediaDatabase = MediaDatabase()
        val path: String = videoPath
        val result: Int = mediaDatabase.addClip(path)
        // addClip returns 0 on success; any other code is logged and the caller receives an empty
        // path.
        if (result != 0) {
            Log.e("VideoExportTools", "视频添加错误：$result")
            answerPending("")
            return
        }
        val mediaClip: MediaClip = mediaDatabase.clipList.get(0)

        // The sound's duration is set to the clip's, so the audio spans the whole video.
        val soundEntity:SoundEntity = SoundEntity()
        soundEntity.path = audioPath
        soundEntity.name = "artiSpeak"
        soundEntity.duration =mediaClip.duration
        mediaDatabase.addMusic(soundEntity,0)

        // 旋转 90/270 度时交换宽高
        if(mediaClip.video_rotate%180==0){
            glViewWidth = mediaClip.video_w_real
            glViewHeight = mediaClip.video_h_real
        }else{
            glViewHeight = mediaClip.video_w_real
            glViewWidth = mediaClip.video_h_real
        }
        //初始化导出参数
        val outPath = VidFileManager.getFinishedVideoPath() + VidFileManager.getVideoFileName(App.app)

        // Any export still running is stopped before its exporter is replaced.
        exportAETheme?.stopExportVideo()

        exportAETheme = EnVideoExportAETheme(
            App.app,
            mediaDatabase,
            glViewWidth,
            glViewHeight,
            frameRate,
            exportVideoQuality,
            outPath,
            isGifExport,
            this
        )
        exportAETheme?.startExportVideo()
    }

    override fun onExportStop() {
        exportAETheme = null
    }

    /**
     * Clears result before posting, so a later callback cannot reply to the same call again; the
     * reply is posted to the main looper because Flutter channel results must be sent on the
     * platform thread.
     */
    private fun answerPending(path: String) {
        val pending = result
        result = null
        Handler(Looper.getMainLooper()).post { pending?.success(path) }
    }

    /**
     * Registers the new file with the media scanner so it appears in the gallery, then replies
     * with its path.
     */
    override fun onExportFinish(path: String) {
        exportAETheme = null
        isExportFinish =true
        videoPath = path
        SingleMediaScanner(getAppContext(), File(path))
        answerPending(videoPath)
    }

    override fun onExportUpdateProcess(progress: Int) {
    }

    override fun onExportUnException(exInfo: String) {
        Log.e("VideoExportTools", exInfo)
        // The library restarts an export that failed in HardwareVideoEncoder; that one still ends.
        if (exInfo.contains("HardwareVideoEncoder")) return
        // For any other error, the exporter is dropped and the waiting call gets an empty path.
        exportAETheme = null
        answerPending("")
    }
}
