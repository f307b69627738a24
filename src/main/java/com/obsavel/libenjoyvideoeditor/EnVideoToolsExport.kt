/*
 * Runs one ffmpeg-based tool job on a single input file, chosen by toolsExportType: keep a range,
 * cut a range out, take several ranges, compress, extract audio, trim and shrink to 720, or make a
 * GIF. startExportVideo builds an AmJobDesc or AmCompressDesc for that type, creates an
 * AmFFmpegCmdRunner, stores it in runner and starts it with this object as listener. A null trim
 * list or an unhandled type returns without starting. Job callbacks are posted through a
 * main-looper handler to IExportListener, and stopExportVideo only works once runner has been
 * assigned.
 */
package com.obsavel.libenjoyvideoeditor

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.common.AbstractJsonDecoder
import com.obsavel.libenjoyvideoeditor.database.MediaClipTrim
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager
import com.obsavel.libenjoyvideoeditor.tool.ToolsExportType
import com.obsavel.libenjoyvideoeditor.util.CompressUtils
import com.obsavel.libenjoyvideoeditor.util.TimeUtil
import hl.productor.aveditor.MediaSourceInfo
import hl.productor.aveditor.ffmpeg.AmFFmpegCmdRunner
import hl.productor.aveditor.ffmpeg.AmJobDesc
import hl.productor.aveditor.ffmpeg.VideoEncSetting
import java.io.Serializable
import job.JobInfo
import job.JobListener

class EnVideoToolsExport (
    context: Context? = null,
    private val toolsExportType: ToolsExportType = ToolsExportType.COMPRESS,
    path: String,
    outPutPath: String,
    trimStartTime: Int = 0,
    trimEndTime: Int = 0,
    compressScale: String = "",
    mediaClipTrimList: ArrayList<MediaClipTrim>? = null,
    iExportListener: IExportListener,
    frameRate: Int = 0,
    //视频编码设置
    rcmode: Int = 0,
    crf: Int = 23,
    gopsec: Float = 1f,
    maxbframes: Int = 0,
    refs: Int = 1,
    profile: String = "baseline",
    preset: String = "superfast",
) : Serializable, JobListener {
    /**
     * Highest whole percentage sent to the listener; reset at each start so a rerun reports from
     * zero again.
     */
    private var exportProgress = 0
    private lateinit var runner: AmFFmpegCmdRunner
    private var mHandler: Handler? = null
    private var context: Context? = null
    private var path: String
    private var outPutPath: String
    private var trimStartTime = 0
    private var trimEndTime = 0
    /**
     * Read only by MULTI_TRIM; each entry becomes one input range.
     */
    private var mediaClipTrimList: ArrayList<MediaClipTrim>? = null
    /**
     * Empty keeps the source size in COMPRESS; otherwise CompressUtils turns it into a target
     * width and height.
     */
    private var compressScale: String = ""
    private var iExportListener: IExportListener
    /**
     * Values of 0 or below leave the encoder setting's own frame rate in place, in every branch
     * except TO_AUDIO, which ignores it.
     */
    private var frameRate = 0
    /**
     * These encoder values are applied only in COMPRESS, after the compress preset, so they
     * replace whatever the preset set for the same fields.
     */
    private var rcmode = 0
    private var crf = 23
    private var gopsec = 1f
    private var maxbframes = 0
    private var refs = 1
    private var profile: String = "baseline"
    private var preset: String = "superfast"

    private fun notifyExportFinish() {
        iExportListener.onExportFinish(outPutPath)
        // Dropping the handler turns later job callbacks into no-ops until startExportVideo makes
        // a new one.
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

    override fun onJobEvent(jobInfo: JobInfo?, flag: Boolean, message: String?) {
        // Only flagged events are passed on, as errors; null messages become empty strings.
        if (flag) mHandler?.post { notifyExportError(message) }
    }

    override fun onJobProgress(jobInfo: JobInfo?, currentPTS: Long, totalTime: Long) {
        // Integer percentage: currentPTS 4 500 000 of totalTime 9 000 000 gives 50, and equal or
        // lower values post nothing.
        val currentProgress = currentPTS * 100 / totalTime
        if (currentProgress > exportProgress) {
            exportProgress = currentProgress.toInt()
            mHandler?.post { notifyProgressUpdate() }
        }
    }

    fun startExportVideo() {
        exportProgress = 0
        // The handler is null after a finished run, so a restart needs a new one.
        if (mHandler == null) mHandler = Handler(Looper.getMainLooper())
        val videoInputPathList = ArrayList<String>()
        videoInputPathList.add(path)
        when (toolsExportType) {
            // Keeps the single range from trimStartTime to trimEndTime, given in ms and converted
            // with TimeUtil.getMsToUs, and re-encodes it with CRF 22.
            ToolsExportType.TRIM_SELECT -> {
                val vdesc = AmJobDesc(EnFileManager.getAppTmpPath(), outPutPath)
                vdesc.inputs.add(
                    AmJobDesc.AmJobInput(
                        path, TimeUtil.getMsToUs(trimStartTime.toLong()),
                        TimeUtil.getMsToUs(trimEndTime.toLong())
                    )
                )
                val encSetting = VideoEncSetting()
                encSetting.rcmode = VideoEncSetting.RCMODE_CRF
                encSetting.crf = 22
                if (frameRate > 0) {
                    encSetting.framerate = frameRate
                }
                val runner = AmFFmpegCmdRunner()
                runner.createTrimmer(vdesc, encSetting)
                this.runner = runner
            }
            // Leaves the selected range out: the trimmer gets two inputs in order, from the start
            // of the file to trimStartTime and from trimEndTime to Long.MAX_VALUE as an open end.
            // With 2000 and 5000 ms on a 10 s clip, the inputs cover 0–2 s and 5 s onward.
            ToolsExportType.TRIM_DELETE_SELECT -> {
                val vdesc = AmJobDesc(EnFileManager.getAppTmpPath(), outPutPath)
                vdesc.inputs.add(AmJobDesc.AmJobInput(path, 0, TimeUtil.getMsToUs(trimStartTime.toLong())))
                vdesc.inputs.add(
                    AmJobDesc.AmJobInput(
                        path, TimeUtil.getMsToUs(trimEndTime.toLong()),
                        Long.MAX_VALUE
                    )
                )
                val encSetting = VideoEncSetting()
                encSetting.rcmode = VideoEncSetting.RCMODE_CRF
                encSetting.crf = 22
                if (frameRate > 0) {
                    encSetting.framerate = frameRate
                }
                val runner = AmFFmpegCmdRunner()
                runner.createTrimmer(vdesc, encSetting)
                this.runner = runner
            }
            ToolsExportType.MULTI_TRIM -> {
                // Copied to a local so the null check smart-casts; a null list returns before
                // runner is set, so nothing starts and the listener hears nothing.
                val mediaClipTrimList = this.mediaClipTrimList
                if (mediaClipTrimList != null) {
                    val vdesc = AmJobDesc(EnFileManager.getAppTmpPath(), outPutPath)
                    // Inputs keep list order, one range per MediaClipTrim.
                    mediaClipTrimList.forEach {
                        vdesc.inputs.add(
                            AmJobDesc.AmJobInput(
                                path, TimeUtil.getMsToUs(it.startTime.toLong()),
                                TimeUtil.getMsToUs(it.endTime.toLong())
                            )
                        )
                    }
                    val encSetting = VideoEncSetting()
                    encSetting.rcmode = VideoEncSetting.RCMODE_CRF
                    encSetting.crf = 22
                    if (frameRate > 0) {
                        encSetting.framerate = frameRate
                    }
                    val runner = AmFFmpegCmdRunner()
                    runner.createTrimmer(vdesc, encSetting)
                    this.runner = runner
                } else return
            }
            ToolsExportType.COMPRESS -> {
                // The target size starts as the source size and is replaced only when a compress
                // scale is given.
                var mi = MediaSourceInfo(path)
                var dstWH = IntArray(2)
                dstWH[0] = mi.width()
                dstWH[1] = mi.height()
                if (compressScale.isNotEmpty()) {
                    dstWH = CompressUtils.getVideoCompressWH(path, compressScale)
                }
                val width = dstWH[0]
                val height = dstWH[1]
                val desc = AmFFmpegCmdRunner.AmCompressDesc(EnFileManager.getAppTmpPath(), outPutPath)
                desc.inputs.add(
                    AmJobDesc.AmJobInput(
                        path, TimeUtil.getMsToUs(trimStartTime.toLong()),
                        TimeUtil.getMsToUs(trimEndTime.toLong())
                    )
                )
                desc.videoEncSetting.width = width
                desc.videoEncSetting.height = height
                // Lossless only when a scale was asked for but yields the source size, e.g. a
                // 1280×720 source whose scale maps to 1280×720; with no scale, or with a new size,
                // the default compress preset is used.
                if (compressScale.isNotEmpty() && width == mi.width() && height == mi.height()) {
                    desc.setLosslessCompress(mi)
                } else {
                    desc.setDefaultCompress(mi)
                }
                if (frameRate > 0) {
                    desc.videoEncSetting.framerate = frameRate
                }
                val encSetting = desc.videoEncSetting
                encSetting.rcmode = rcmode
                encSetting.crf = crf
                encSetting.gopsec = gopsec
                encSetting.maxbframes = maxbframes
                encSetting.refs = refs
                encSetting.profile = profile
                encSetting.preset = preset
                val runner = AmFFmpegCmdRunner()
                // The second argument is false here and in TRIM_COMPRESS, and true only for
                // TO_GIF.
                runner.createCompress(desc, false)
                this.runner = runner
            }
            // Audio-only output from the same range; no video encoder setting or frame rate
            // applies.
            ToolsExportType.TO_AUDIO -> {
                val vdesc = AmJobDesc(EnFileManager.getAppTmpPath(), outPutPath)
                vdesc.inputs.add(
                    AmJobDesc.AmJobInput(
                        path, TimeUtil.getMsToUs(trimStartTime.toLong()),
                        TimeUtil.getMsToUs(trimEndTime.toLong())
                    )
                )
                val runner = AmFFmpegCmdRunner()
                runner.createAudioTrimmer(vdesc)
                this.runner = runner
            }
            ToolsExportType.TRIM_COMPRESS -> {
                var mi = MediaSourceInfo(path)
                var dstW = 0
                var dstH = 0
                // Uses the shorter side: 1920×1080 gives 1080, which is above 720, so the size
                // comes from the compress_p720 scale; 1280×720 gives 720 and keeps the source
                // size.
                val dstValue: Int = if (mi.width() > mi.height()) {
                    mi.height()
                } else {
                    mi.width()
                }
                if (dstValue > 720) {
                    val dstCompressScale: String =
                        AbstractJsonDecoder.appContext.getString(R.string.compress_p720)
                    val dstWH: IntArray = CompressUtils.getVideoCompressWH(path, dstCompressScale)
                    dstW = dstWH[0]
                    dstH = dstWH[1]
                } else {
                    dstW = mi.width()
                    dstH = mi.height()
                }
                val desc = AmFFmpegCmdRunner.AmCompressDesc(EnFileManager.getAppTmpPath(), outPutPath)
                desc.inputs.add(
                    AmJobDesc.AmJobInput(
                        path, TimeUtil.getMsToUs(trimStartTime.toLong()),
                        TimeUtil.getMsToUs(trimEndTime.toLong())
                    )
                )
                desc.videoEncSetting.width = dstW
                desc.videoEncSetting.height = dstH
                desc.setDefaultCompress(mi)
                // Called after setDefaultCompress, so it is the last fast-encoding choice applied
                // to this setting.
                desc.videoEncSetting.setFastEnc(false)
                if (frameRate > 0) {
                    desc.videoEncSetting.framerate = frameRate
                }
                val runner = AmFFmpegCmdRunner()
                runner.createCompress(desc, false)
                this.runner = runner
            }
            ToolsExportType.TO_GIF -> {
                var mi = MediaSourceInfo(path)
                val desc = AmFFmpegCmdRunner.AmCompressDesc(EnFileManager.getAppTmpPath(), outPutPath)
                // A reversed or non-positive end is replaced by the source duration, e.g. start 0
                // and end 0 covers the whole clip. The field itself is overwritten, so later
                // starts reuse that end.
                if ((trimEndTime<trimStartTime)||trimEndTime<=0) {
                    trimEndTime = mi.durationMs().toInt()
                }
                desc.inputs.add(
                    AmJobDesc.AmJobInput(
                        path, TimeUtil.getMsToUs(trimStartTime.toLong()),
                        TimeUtil.getMsToUs(trimEndTime.toLong())
                    )
                )
                // The GIF keeps the source width and height.
                desc.videoEncSetting.width = mi.width()
                desc.videoEncSetting.height = mi.height()
                if (frameRate > 0) {
                    desc.videoEncSetting.framerate = frameRate
                }
                val runner = AmFFmpegCmdRunner()
                runner.createCompress(desc, true)
                this.runner = runner
            }
            else -> return
        }
        // Reached only after a branch assigned runner, so the lateinit read is set.
        runner.listener = this
        runner.start()
    }

    fun stopExportVideo() {
        // Before any start, reading the lateinit runner throws; the catch only prints it, so
        // onExportStop is not called.
        try {
            runner.stop()
            iExportListener.onExportStop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    init {
        // The init block runs after the property initializers, so this handler and the assigned
        // values replace their defaults.
        mHandler = Handler(Looper.getMainLooper())
        this.context = context
        this.path = path
        this.outPutPath = outPutPath
        this.trimStartTime = trimStartTime
        this.trimEndTime = trimEndTime
        this.compressScale = compressScale
        this.mediaClipTrimList = mediaClipTrimList
        this.iExportListener = iExportListener
        this.frameRate = frameRate
        this.rcmode = rcmode
        this.crf = crf
        this.gopsec = gopsec
        this.maxbframes = maxbframes
        this.refs = refs
        this.profile = profile
        this.preset = preset
    }

}
