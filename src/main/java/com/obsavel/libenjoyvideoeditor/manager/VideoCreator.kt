/*
 * Finishes an export once a silent video exists: it merges the audio, builds the final mp4 path,
 * can derive a gif path from that output, and reports progress and completion to iExportListener.
 * prepareExporter must run first, because it resets the flags and stores the context, the output
 * directory and the name. startExportAVStream and startExportAudioStream each run on their own
 * thread. The flags guarded by exportLocker decide which thread performs the mux and gif steps and
 * then cleans up through closeAVEditor. release clears the handler and the database, then removes
 * temporary files.
 */
package com.obsavel.libenjoyvideoeditor.manager

import app.logging.LogHelper

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils

import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.IExportListener
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity
import com.obsavel.libenjoyvideoeditor.scopestorage.EnjoyFileUtil
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil

import hl.productor.aveditor.MediaSourceInfo
import hl.productor.aveditor.ffmpeg.AVClipItem
import hl.productor.aveditor.ffmpeg.AudioMergeTaskDescriptor
import hl.productor.fxlib.MediaType

import java.io.File

open class VideoCreator {
    var mediaDatabase: MediaDatabase? = null

    /**
     * Path of the finished export, or null after a cancel or a delete. It is written under
     * exportLocker and passed to onExportFinish, with an empty string if it is null.
     */
    var outputPathExtern: String? = null
    var iExportListener: IExportListener? = null

    /**
     * Set by videoPrepared. In parallel mode the audio thread muxes from it, and video2gif uses it
     * as the input when isSingleVideoToGif is set.
     */
    private var m4vPath: String? = null
    /**
     * EXPORT_AV_SEQUENTIAL or EXPORT_AV_PARALLEL, guarded by exportLocker. prepareExporter sets
     * sequential and startExportAudioStream switches to parallel, so the order of these calls
     * matters.
     */
    private var exportAVMethod = 1
    private var audioExportFinished = false
    private var videoExportFinished = false

    // writeMP4任务描述符
    private var merge_desc: AudioMergeTaskDescriptor? = null

    /**
     * Stays null until prepareAVEditor creates it; until then addAVEditorTmpFile drops its items.
     * closeAVEditor deletes every listed file and nulls the list.
     */
    private var mTempFileList: ArrayList<String?>? = null // 写入临时文件
    private var context: Context? = null
    private var outDir: String? = null
    private var outName: String? = null
    /**
     * Guards the export flags, the temporary file list, merge_desc and outputPathExtern, because
     * two export threads can touch them.
     */
    private val exportLocker = Any()
    var exportMode: Int = 3
        private set
    private var FastExportModeIsEnabled = false
    private var exportingIsCanceled = false

    //当前是否是release状态,如果是>>处于释放内存的情况
    private var isReleased = false

    private var mHandler: Handler? = null

    var isGifMode: Boolean = false
        private set

    var isSingleVideoToGif: Boolean = false
        private set

    // 假设gif宽度
    private var gifModeWidth = 0
    private var gifModeHeight = 0

    /**
     * Set to 0 when muxing starts and to 1 when it ends or when closeAVEditor runs.
     */
    private var mux_ui_progress_state = 0
    private var togif_ui_progress_state = 0

    // audioMuxerHandler写入aac添加信息完成的分析
    private val audioMutexInfoHandler: Handler = object : Handler(Looper.getMainLooper()) {
        // A message with what == 0 restarts the clock, and every message updates passTime to the
        // milliseconds elapsed since that restart. It runs on the main looper.
        var lastTime: Long = 0

        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                lastTime = TimeUtil.getCurTimeMillis()
            }
            passTime = TimeUtil.getCurTimeMillis() - lastTime
        }
    }
    private var passTime: Long = 0 // 当前进度已经过了多久,单位是毫秒


    /**
     * For each adjacent pair of video clips whose second clip has an effect, truncateMediaClip is
     * called on the first clip with the second clip's effectDuration. For example, clips [V,
     * V(effect 1.5)] call truncateMediaClip at index 0 with 1.5.
     */
    private fun adjustClipList(mediaDatabase: MediaDatabase?) {
        if (mediaDatabase == null) return
        val alCount = mediaDatabase.clipList.size
        for (index in 1 until alCount) {
            val mediaClip1 = mediaDatabase.clipList[index - 1]
            val mediaClip2 = mediaDatabase.clipList[index]

            if (mediaClip1.mediaClipType == MediaType.Video && (mediaClip2.mediaClipType == MediaType.Video)) {
                if (mediaClip2.hasEffect) {
                    LogHelper.debug(
                        TAG,
                        "the " + index + "th clip have effect time adjusted "
                    )
                    truncateMediaClip(mediaDatabase, index - 1, mediaClip2.effectDuration)
                }
            }
        }
    }

    /**
     * Returns true when the caller should go on to mux. The audio work runs in sequential mode, or
     * in parallel mode when called with needFlag before the audio has finished. Otherwise nothing
     * runs here and only isSingleVideoToGif is returned.
     */
    private fun audioMerge(needFlag: Boolean): Boolean {
        var doBlock = true
        synchronized(exportLocker) {
            // Example: in parallel mode the video thread passes needFlag = false, so doBlock
            // becomes false. The audio thread passes true while audioExportFinished is still
            // false, so its doBlock stays true.
            if (exportAVMethod != EXPORT_AV_SEQUENTIAL && (!needFlag || audioExportFinished)) {
                doBlock = false
            }
        }

        if (doBlock) {
            if (!isSingleVideoToGif) {
                prepareAVEditor()
                runAVEditor(context, outDir)
            }
            synchronized(exportLocker) {
                audioExportFinished = true
                // Whichever thread finishes second sees the other flag already set and takes over
                // the mux.
                return videoExportFinished || isSingleVideoToGif
            }
        }

        return isSingleVideoToGif
    }

    private fun closeAVEditor() {
        synchronized(exportLocker) {
            merge_desc = null

            removeTmpFiles(mTempFileList)
            mTempFileList = null
        }

        // Marks both progress phases as ended, including after a cancel or a release.
        mux_ui_progress_state = 1
        togif_ui_progress_state = 1
    }

    private fun endUpdateMuxUI(state: Int) {
        val PROCESS_FINAL = 100

        mux_ui_progress_state = 1
        updateProgress(PROCESS_FINAL, state)
    }

    private fun endUpdateToGifUI(state: Int) {
        val PROCESS_FINAL = 100

        togif_ui_progress_state = 1
        updateProgress(PROCESS_FINAL, state)
    }

    /**
     * Twice mediaTotalTime scaled by 1000; for example, 12.5 gives 25000. Returns 0 when there is
     * no database.
     */
    private fun getNeedProcessTime(): Int {
        val database = mediaDatabase
        if (database == null) {
            return 0
        } else {
            return (database.mediaTotalTime * 1000.0f * 2.0f).toInt()
        }
    }

    /**
     * Skipped for a single-video gif or after a cancel. Otherwise it reports progress 0 and then
     * 100 in the muxer state, around building the output path.
     */
    private fun muxer(pathOfVideo: String?) {
        if (!isSingleVideoToGif && !exportingIsCanceled) {
            val processTime = getNeedProcessTime()

            startUpdateMuxUI(processTime, OUTPUT_STATE_MUXER)

            runAVEditorAndMux(context, outDir, pathOfVideo, outName)

            endUpdateMuxUI(OUTPUT_STATE_MUXER)
        }
    }

    private fun prepareAVEditor() {
        synchronized(exportLocker) {
            removeTmpFiles(mTempFileList)
            mTempFileList = ArrayList()

            merge_desc = null
        }
    }

    private fun runAVEditor(context: Context?, outDir: String?) {
    }

    /**
     * Order matters: the editor step runs before runAVMux records the output path.
     */
    private fun runAVEditorAndMux(context: Context?, outDir: String?, a_fnsAudio: String?, outFilePrefix: String?) {
        runAVEditor(context, outDir)
        runAVMux(context, outDir, a_fnsAudio, outFilePrefix)
    }

    private fun runAVMux(context: Context?, outDir: String?, stream2mp4Path: String?, outFilePrefix: String?) {
        val database = mediaDatabase
        if (database == null) {
            return
        }

        checkAndMkDir(outDir)
        // outDir is joined to the name with no separator added, so outDir needs its own trailing
        // separator.
        val path = outDir + EnFileManager.getFileNameByCurrentLuanguge(context, ".mp4", outFilePrefix)
        val durationMs = database.mediaTotalTime

        synchronized(exportLocker) {
        }

        // Outside fast export, the intermediate stream file is queued for deletion by
        // closeAVEditor; in fast export it is kept.
        if (!FastExportModeIsEnabled) //非视频快速导出
            addAVEditorTmpFile(stream2mp4Path)
        LogHelper.debug(TAG, "finalPath: $path")
        LogHelper.debug(TAG, "FastExportModeIsEnabled:" + FastExportModeIsEnabled)
        LogHelper.debug(TAG, "nativeAudioVideoMux start")
        setOutputPath(path)
        LogHelper.debug(TAG, "nativeAudioVideoMux end")
    }

    /**
     * After a cancel, the file at path is deleted and null is stored instead, so listeners never
     * receive a deleted path.
     */
    private fun setOutputPath(path: String?) {
        var path = path
        if (exportingIsCanceled && path != null) {
            FileUtil.deleteAll(path)
            path = null//在函数内部修改传递过来的数据无效，需要设置一下这个输出路径
        }
        LogHelper.debug(TAG, " setOutputPath  = " + (if (TextUtils.isEmpty(path)) "null" else path))
        synchronized(exportLocker) {
            this.outputPathExtern = path
        }
    }

    private fun startUpdateMuxUI(processTime: Int, state: Int) {
        LogHelper.debug(TAG, "startUpdateMuxUI")
        val progress = 0

        mux_ui_progress_state = 0
        updateProgress(progress, state)
    }

    private fun startUpdateToGifUI(processTime: Int, state: Int) {
    }

    /**
     * At 100, a non-gif export finishes on the muxer state. A gif export only reports 100 on the
     * muxer state and finishes on the togif state. Any other value is sent as a progress update,
     * and nothing is sent when there is no listener.
     */
    private fun updateProgress(progress: Int, state: Int) {
        if (iExportListener != null) {
            LogHelper.logTagged(EnVideoEditor.logCategory, TAG, "updateProgress progress:" + progress)
            if (progress == 100) {
                if (!isGifMode && OUTPUT_STATE_MUXER == state) {
                    if (iExportListener != null) {
                        iExportListener!!.onExportFinish(outputPathExtern.orEmpty())
                    }
                } else if (isGifMode && OUTPUT_STATE_MUXER == state) {
                    if (iExportListener != null) {
                        iExportListener!!.onExportUpdateProcess(progress)
                    }
                } else if (isGifMode && OUTPUT_STATE_TOGIF == state) {
                    if (iExportListener != null) {
                        iExportListener!!.onExportFinish(outputPathExtern.orEmpty())
                    }
                }
            } else {
                if (iExportListener != null) {
                    iExportListener!!.onExportUpdateProcess(progress)
                }
            }
        }
    }

    /**
     * In multi-clip gif mode the mp4 in outputPathExtern is the input. For a single-video gif it
     * is the silent video from m4vPath. The gif path is built from the input's path and base name
     * with a .gif suffix.
     */
    private fun video2gif() {
        // 单个视频转gif时使用静音视频路径，否则使用已导出的文件
        val gifInput = if (isSingleVideoToGif) m4vPath else outputPathExtern

        if ((isGifMode || isSingleVideoToGif) && gifInput != null) {
            if (!exportingIsCanceled) {
                var durationVideo = 0
                val database = mediaDatabase
                if (database != null) {
                    // With a database, the duration is mediaTotalTime scaled by 1000; without one,
                    // it is read from the input file's media info.
                    durationVideo = (database.mediaTotalTime * 1000.0f).toInt()
                } else { //单个视频转gif
                    durationVideo = MediaSourceInfo(gifInput).durationMs().toInt()
                }
                startUpdateToGifUI(durationVideo, OUTPUT_STATE_TOGIF)


                val fileList = ArrayList<String>()
                val strInputPath = gifInput

                fileList.add(strInputPath)


                //创建输出文件取文件的父路径
                val strOutputPath = FileUtil.getFilePathByPath(gifInput) +
                        File.separator + FileUtil.getFileNameNoEx(FileUtil.getFileNameByPath(gifInput)) + ".gif"

                // The exported mp4 is deleted before outputPathExtern is pointed at the gif path,
                // so only the gif remains for the listener.
                if (isGifMode && !isSingleVideoToGif) {
                    // 多个视频转gif删除gifInput的视频
                    deleteOutputPathExtern()
                }
                setOutputPath(strOutputPath)

                endUpdateToGifUI(OUTPUT_STATE_TOGIF)
            }
        }

        // After a cancel, whatever output was recorded is deleted, whether or not the gif step
        // ran.
        if (exportingIsCanceled) {
            deleteOutputPathExtern()
        }
    }

    // VideoCreator.startExportAVStream  生成(静音的)视频完成后被调用
    private fun videoPrepared(pathOfVideo: String?): Boolean {
        // Stored before the flag is set, so the audio thread finds the path once it sees
        // videoExportFinished.
        m4vPath = pathOfVideo

        synchronized(exportLocker) {
            videoExportFinished = true
            // True in sequential mode, or in parallel mode when the audio has already finished;
            // that is the signal for this thread to mux.
            return (exportAVMethod == EXPORT_AV_SEQUENTIAL || audioExportFinished)
        }
    }

    //首先导出的是静音视频的写入阶段，再通过一个方法调用添加音乐
    fun startExportAVStream(pathOfVideo: String?) {
        LogHelper.debug(TAG, " startExportAVStream")

        // 使用单独的线程执行合成操作
        Thread {
            // needFlag = false means that in parallel mode this thread never does the audio work
            // and only waits on the flags.
            val needFlag = false

            audioMerge(needFlag)

            //异步音频合成完成前不执行写视频结束操作
            val bSuccess = videoPrepared(pathOfVideo)
            if (bSuccess) {
                muxer(pathOfVideo)

                video2gif()
            }

            //当前任务已经处于结束处理状态 可能的情况：手动退出页面/自动完成(gif)
            if (exportingIsCanceled || bSuccess) {
                closeAVEditor()
            }
        }.start()
    }

    // 只合成音频
    fun startExportAudioStream() {
        // Switches to parallel mode and clears the audio flag, so the video thread's videoPrepared
        // waits for this thread.
        synchronized(exportLocker) {
            exportAVMethod = EXPORT_AV_PARALLEL
            audioExportFinished = false
        }

        LogHelper.debug(TAG, " startExportAudioStream")

        // 使用单独的线程执行合成操作
        Thread {
            val needFlag = true
            val bSuccess = audioMerge(needFlag)

            if (bSuccess) {
                // Muxes from m4vPath, which is only set if the video thread already passed
                // videoPrepared; bSuccess is only true in that case.
                muxer(m4vPath)

                video2gif()
            }

            //当前任务已经处于结束处理状态 可能的情况：手动退出页面/自动完成(gif)
            if (exportingIsCanceled || bSuccess) {
                closeAVEditor()
            }
        }.start()
    }

    fun prepareAndstartExportAVStream(context: Context?, outDir: String?, outName: String?, pathOfVideo: String?) {
        prepareExporter(context, outDir, outName)
        startExportAVStream(pathOfVideo)
    }

    /**
     * Resets the cancel and release markers and restores sequential mode; it must run before
     * either start call.
     */
    fun prepareExporter(context: Context?, outDir: String?, outName: String?) {
        exportingIsCanceled = false
        isReleased = false
        this.context = context
        this.outDir = outDir
        this.outName = outName

        synchronized(exportLocker) {
            exportAVMethod = EXPORT_AV_SEQUENTIAL
            audioExportFinished = false
            videoExportFinished = false
        }
    }

    /**
     * Modes 3 and 4 turn fast export off and every other value turns it on, which decides whether
     * runAVMux queues the stream file for deletion.
     */
    fun SetExportMode(exportMode: Int) {
        this.exportMode = exportMode
        FastExportModeIsEnabled = if ((3 == exportMode || 4 == exportMode)) {
            false
        } else {
            true
        }
    }

    fun setHandler(mHandler: Handler?) {
        this.mHandler = mHandler
    }

    /**
     * Pending messages on the external handler are dropped before temporary files are removed;
     * mediaDatabase becomes null, so later duration lookups return 0 or fall back to media info.
     */
    fun release() {
        if (mHandler != null) {
            mHandler!!.removeCallbacksAndMessages(null)
            mHandler = null
        }
        mediaDatabase = null
        isReleased = true

        closeAVEditor()
    }


    fun setGifMode(isGifMode: Boolean, isSingleVideoToGif: Boolean, width: Int, height: Int) {
        this.isGifMode = isGifMode
        this.isSingleVideoToGif = isSingleVideoToGif
        this.gifModeWidth = width
        this.gifModeHeight = height
    }

    /**
     * The file is deleted before the field is cleared, and only the clearing is done under
     * exportLocker.
     */
    fun deleteOutputPathExtern() {
        if (outputPathExtern != null) {
            LogHelper.debug(TAG, " deleteOutputPathExtern  = " + outputPathExtern)
            FileUtil.deleteAll(outputPathExtern)
            synchronized(exportLocker) {
                outputPathExtern = null
            }
        }
    }

    private fun addAVEditorTmpFile(item: String?) {
        synchronized(exportLocker) {
            if (mTempFileList != null) mTempFileList!!.add(item)
        }
    }

    companion object {
        private const val TAG = "VideoCreator"

        private const val VStickerSupport = true
        private const val EXPORT_AV_SEQUENTIAL = 0
        private const val EXPORT_AV_PARALLEL = 1


        //导出状态 从OpenGL生成静音视频 -> 合并音频&复盖音轨
        const val OUTPUT_STATE_OPENGL: Int = 0
        const val OUTPUT_STATE_MUXER: Int = 1
        const val OUTPUT_STATE_TOGIF: Int = 2

        /**
         * File(String) throws on a null path, so path must be non-null; the path is returned
         * unchanged whether or not a directory was created.
         */
        private fun checkAndMkDir(path: String?): String? {
            val dir = File(path)
            if (!dir.exists()) {
                EnjoyFileUtil.mkdirs(dir)
            }
            return path
        }

        /**
         * Appends _0, _1 and so on only while the candidate exists as a directory. For example, if
         * "/x/out.mp4" is a directory, "/x/out_0.mp4" is tried next; an existing regular file is
         * kept as the result.
         */
        private fun generateValidFilePath(dirPath: String, filePrefix: String, fileSubfix: String): String? {
            var sOutputPath = dirPath + filePrefix + fileSubfix
            var ix = 0
            while (isFileDirectory(sOutputPath)) {
                sOutputPath = dirPath + filePrefix + "_" + (ix++).toString() + fileSubfix
            }
            return sOutputPath
        }

        private fun isFileDirectory(strPath: String): Boolean {
            val file = File(strPath)
            return (file.exists() && file.isDirectory)
        }

        private fun isFileValid(bgPicPath: String?): Boolean {
            if (bgPicPath == null || bgPicPath.isEmpty()) {
                return false
            } else {
                val myCaptureFile = File(bgPicPath)
                return (myCaptureFile.exists() && myCaptureFile.isFile())
            }
        }

        /**
         * Returns true when no clip is a video, which includes an empty clip list; a null database
         * gives false.
         */
        @JvmStatic
        fun isPurePicOrNot(mediaDatabase: MediaDatabase?): Boolean {
            if (mediaDatabase == null) {
                return false
            }

            var haveVideoOrNot = false
            val alCount = mediaDatabase.clipList.size
            var a_maxPictMax = 2 * 2 * 2//边未知长为2,则最大面积为边长*2

            for (i in 0 until alCount) {
                val mediaClip1 = mediaDatabase.clipList[i]
                if (mediaClip1.mediaClipType == MediaType.Video) {
                    haveVideoOrNot = true
                    val imageMax = mediaClip1.width * mediaClip1.height
                    if (imageMax > a_maxPictMax) a_maxPictMax = imageMax
                }
            }
            return !haveVideoOrNot
        }

        /**
         * With two or more collage video clips, it compares the first one's path with the last
         * one's and returns true when they match; no collage clips give false.
         */
        private fun setDualSameVideoClipTag(mediaDatabase: MediaDatabase?): Boolean {
            if (mediaDatabase == null) {
                return false
            }
            val alCount = mediaDatabase.clipList.size
            var videoPath1 = "path1"
            var videoPath2 = "path2"
            var haveVclip = false
            var haveVclipCount = 0
            for (i in 0 until alCount) {
                val mediaClip1 = mediaDatabase.clipList[i]
                if (mediaClip1.mediaClipType == MediaType.Video) {
                    if (mediaClip1.isVideoCollageClip) {
                        haveVclip = true
                        if (haveVclipCount == 0) {
                            videoPath1 = mediaClip1.path
                            haveVclipCount++
                        } else {
                            videoPath2 = mediaClip1.path
                        }
                    }
                }
            }
            if (haveVclip && (videoPath1 == videoPath2)) {
                return true
            } else {
                return false
            }
        }

        private fun truncateMediaClip(mediaDatabase: MediaDatabase?, mediaClipIndex: Int, effect_duration: Float) {
        }

        private fun transToAVClipItem_MediaClip(a_MediaClips: ArrayList<MediaClip>?): ArrayList<AVClipItem>? {
            return null
        }

        /**
         * Builds one AVClipItem with a second argument of 1 for each sticker path; a null or empty
         * list gives null rather than an empty list.
         */
        private fun transToAVClipItem_vSticker(a_vStickers: ArrayList<FxStickerEntity>?): ArrayList<AVClipItem>? {
            val avClipItems = ArrayList<AVClipItem>()
            var i = 0

            while (a_vStickers != null && i < a_vStickers.size) {
                val sticker = a_vStickers[i]
                MediaSourceInfo(sticker.path)
                avClipItems.add(AVClipItem(sticker.path, 1))
                i++
            }
            return if (avClipItems.size <= 0) null else avClipItems
        }

        /**
         * Every listed file is deleted and the list is then cleared; a NullPointerException during
         * this is caught and logged instead of thrown.
         */
        private fun removeTmpFiles(a_TmpFiles: ArrayList<String?>?) {
            if (a_TmpFiles != null) {
                try {
                    var i = 0
                    while (i < a_TmpFiles.size) {
                        FileUtil.deleteAll(a_TmpFiles[i])
                        i++
                    }
                    a_TmpFiles.clear()
                } catch (e: NullPointerException) {
                    LogHelper.debug(TAG, "没有同步出现了空指针")
                }
            }
        }
    }
}
