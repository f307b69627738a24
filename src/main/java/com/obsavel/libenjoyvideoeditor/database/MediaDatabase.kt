/*
 * Holds the whole state of one editing project: the clip timeline, plus the sticker, text, filter,
 * sound and effect lists kept in a shared MediaCollection, plus many project flags. Clips enter
 * through the addClip family of methods. Each one checks format, count and size, builds a
 * MediaClip, gives it the next serial number, appends it and then renumbers the timeline with
 * updateIndex. Image clips built by initMediaClip also get a scaled-down cache copy, which is
 * written on a background thread and coordinated through cacheImageHashMap and samePathImageArr.
 * Duration, export-size, change-detection and free-time-slot queries read the same lists. The
 * object can be copied either by Java serialization or by a Gson round trip.
 */
package com.obsavel.libenjoyvideoeditor.database

import app.logging.LogHelper
import app.info.ScreenSizeInfo
import codec.CodecSettings
import calc.OutSizeCalculator
import size.OutSize
import kotlin.reflect.AppStatics

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.google.gson.Gson
import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.aeengine.AEThemeConfig
import com.obsavel.libenjoyvideoeditor.companion.Tools
import com.obsavel.libenjoyvideoeditor.database.entity.FxEffectEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxFilterEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxProtectWaterMarkEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DSoundEntity
import com.obsavel.libenjoyvideoeditor.database.entity.MediaInfoHelper
import com.obsavel.libenjoyvideoeditor.database.entity.MosaicParameter
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshAllVideoVolume
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager
import com.obsavel.libenjoyvideoeditor.scopestorage.EnjoyBitmapFactory
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.GraphicUtil
import com.obsavel.libenjoyvideoeditor.util.MediaInfoUtil

import hl.productor.aveditor.ffmpeg.VideoEncSetting
import hl.productor.fxlib.MediaType

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

/** 媒体数据库（草稿/工程状态数据源）。 */
class MediaDatabase : Serializable {
    private val TAG: String = "MediaDatabase"
    /**
     * The list properties below hand out this collection's own lists, so changes that callers make
     * to a returned list go straight into the project.
     */
    @JvmField
    val mMediaCollection: MediaCollection = MediaCollection()
    /**
     * Holds image clips whose cache path is already being produced by another clip's background
     * job. When that job finishes, it gives each matching clip the same cache size, or sets its
     * cache path to null on failure, and removes the clip from this list.
     */
    @JvmField
    var samePathImageArr: ArrayList<MediaClip>? = null

    internal var version = 0
    /**
     * This field's boxed value is the monitor the cache-image threads hold while they decode and
     * save. Those jobs therefore run one after another rather than in parallel.
     */
    private var syncCacheFlag = false
    /**
     * This is the next serial number for a new clip. Each add method and getSerialUUID read it and
     * then increment it, so numbers start at 100000 and rise by one per clip.
     */
    internal var serialUUID = 100000

    //AE主题配置
    internal var aeThemeConfig: AEThemeConfig? = null
    @JvmField
    var fxProtectWaterMarkEntity: FxProtectWaterMarkEntity? = null

    internal var isChangeVideoScale = false
    /**
     * isChanged reads this flag: a muted project makes an otherwise untouched single video count
     * as changed.
     */
    @JvmField
    var isVideosMute = false
    /**
     * setVideosMute passes this value to refreshAllVideoVolume after toggling the mute flag.
     */
    var videoVolume = 100
    @JvmField
    var background_color = 0

    var isMusicFade: Boolean = true
    /**
     * Measured in seconds. When it is above zero, totalDuration reports this value times 1000
     * instead of the sum over the clips; for example, 12.5 gives 12500 ms.
     */
    var mediaTotalTime = 0f

    @JvmField
    var isDraft = false

    @JvmField
    var durationBatchType = 0

    @JvmField
    var isUpDurtion = false

    /**
     * isChanged treats a true value here, or in autoNobgcolorModeCut, as a change even when the
     * project has a single clip.
     */
    @JvmField
    var isEditorClip = false

    @JvmField
    var autoNobgcolorModeCut = false

    /**
     * These two flags are written only by initVideoExportEnCode, which first resets both to false.
     * A value set by hand is therefore replaced at the next call.
     */
    @JvmField
    var isSWDecodeMode = false

    @JvmField
    var isSWEncodeMode = false

    /**
     * A value of -1 means no export has started yet. initVideoExportEnCode turns -1 into 0, and a
     * later call that still finds 0 switches the export to software decode and encode.
     */
    @JvmField
    var isDraftExportSuccessful = -1

    @JvmField
    var translationType = 0

    @JvmField
    var isSavedMark = false

    var isOpenFromVcp = false

    /**
     * isChanged treats a value of 3 as an edit.
     */
    @JvmField
    var videoModeSelect = -1
    @JvmField
    var videoMode = -1

    @JvmField
    var isOpenPIP = false
    @JvmField
    var isDraftNewOpgl = true
    @JvmField
    var isDraftMultEditor = true

    //来源
    @JvmField
    var load_type = ""
    /**
     * When this is positive and both editor flags are on, filmolaEditor reports this value instead
     * of totalDuration.
     */
    internal var musicTotalDuration = 0

    var isAddMoveEffect = false

    //视频一键美化
    var isOneClickEnhance = false

    //拍摄是否有录音
    @JvmField
    var isCameraAudio = false

    //标记是草稿是否完成导出
    @JvmField
    var isComplete = false

    /** 当前截取工程使用的特效模板 */
    @JvmField
    var fxThemeU3DEntity: FxThemeU3DEntity? = null

    //特效列表
    var effectList: ArrayList<FxEffectEntity>? = null

    //正在生成缓存图片的路径及对应片段
    @JvmField
    val cacheImageHashMap: HashMap<String, MediaClip> = HashMap()

    /** 当前工程中所有媒体片段列表。 */
    var clipList: ArrayList<MediaClip>
        get() = mMediaCollection.clipArray
        set(clips) {
            // The setter keeps the same array object and replaces its contents, so references to
            // clipList taken earlier see the new clips. The other list setters assign the list to
            // the collection instead.
            mMediaCollection.clipArray.clear()
            mMediaCollection.clipArray.addAll(clips)
        }

    /** 当前工程中素材列表。 */
    var stickerList: ArrayList<FxStickerEntity>
        get() = mMediaCollection.stickerList
        set(stickers) {
            mMediaCollection.stickerList = stickers
        }

    /** 当前工程中gif贴纸列表。 */
    val gifStickerList: ArrayList<FxStickerEntity>
        get() = mMediaCollection.gifStickerList

    /** 当前工程中马克贴纸列表。 */
    val markStickerList: ArrayList<FxStickerEntity>
        get() = mMediaCollection.markStickerList

    /** 当前工程中水印贴纸列表。 */
    val waterMarkStickerList: ArrayList<FxStickerEntity>
        get() = mMediaCollection.waterMarkStickerList

    /** 当前工程中 3D 特效实体列表。 */
    var fxU3DEntityList: ArrayList<FxU3DEntity>
        get() = mMediaCollection.fxU3DEntityList
        set(fxU3DEntity) {
            mMediaCollection.fxU3DEntityList = fxU3DEntity
        }

    /** 当前工程中马赛克贴纸列表。 */
    val mosaicFxList: ArrayList<FxU3DEntity>
        get() = mMediaCollection.fxMosaicList

    /** 当前工程中自由马赛克列表。 */
    val mosaicList: ArrayList<MosaicParameter>
        get() = mMediaCollection.mosaicList

    /** 当前工程中视频动态贴纸列表。 */
    var videoStickerList: ArrayList<FxStickerEntity>
        get() = mMediaCollection.videoStickerList
        set(videos) {
            mMediaCollection.videoStickerList = videos
        }

    /* 绘画贴纸图层 */
    var drawStickerList: ArrayList<FxStickerEntity>
        get() = mMediaCollection.drawStickerList
        set(draws) {
            mMediaCollection.drawStickerList = draws
        }

    /** 当前工程内滤镜列表。 */
    var filterList: ArrayList<FxFilterEntity>
        get() = mMediaCollection.filterList
        set(filters) {
            mMediaCollection.filterList = filters
        }

    /** 当前时间线上所有文字片段列表。 */
    var totalTextList: ArrayList<TextEntity>
        get() {
            // In slide-show mode, texts are stored on each clip. The getter then builds a new list
            // by joining every clip's textList in clip order, and returns an empty list when there
            // are no clips. Adding to that returned list changes no clip, while the setter always
            // writes the collection's textList.
            if (EnVideoEditor.isSlideShowEditor) {

                //遍历获取所有添加到【单个】图片上的字幕
                var tempArr: ArrayList<TextEntity>? = null
                for (i in clipList.indices) {
                    val imageClip: MediaClip = clipList[i]
                    if (tempArr == null) {
                        tempArr = ArrayList()
                    }
                    tempArr.addAll(imageClip.textList)
                }
                return tempArr ?: ArrayList<TextEntity>()
            } else {
                return mMediaCollection.textList
            }
        }
        set(texts) {
            mMediaCollection.textList = texts
        }

    /** 当前工程中音乐列表。 */
    var soundList: ArrayList<SoundEntity>
        get() = mMediaCollection.soundList
        set(sounds) {
            mMediaCollection.soundList = sounds
        }

    /** 当前工程中录音/语音列表。 */
    var voiceList: ArrayList<SoundEntity>
        get() = mMediaCollection.voiceList
        set(voices) {
            mMediaCollection.voiceList = voices
        }

    fun getFxProtectWaterMarkEntity(): FxProtectWaterMarkEntity? {
        return fxProtectWaterMarkEntity
    }

    fun getFxThemeU3DEntity(): FxThemeU3DEntity? {
        return fxThemeU3DEntity
    }

    /**
     * 添加一个媒体片段
     * @param path 媒体路径
     * @param validateSizeLimit 1080也支持编辑
     * @return
     * 0 添加成功
     * 1 媒体宽高过大无法编辑
     * 2 视频文件解析异常
     * 3 不支持的格式
     * 4 文件个数超过阈值
     * 5 视频个数超过阈值
     * 7 未放开限制时视频短边超过1088
     */
    fun addClip(path: String, validateSizeLimit: Boolean): Int {
        // The checks run in this order: supported format first, then the video cap and size checks
        // for videos, otherwise the 500-clip total cap. The format check runs before any
        // MediaInfoHelper is opened, so nothing needs releasing on that return.
        if (!MediaInfoUtil.isSupMediaFormat(path)) {
            return 3
        }
        // The helper is opened once and shared by the size checks and by initMediaClip. Each error
        // return below releases it before leaving.
        val mediaInfoHelper: MediaInfoHelper = Tools.getMediaInfoHelper(path)
        var error: Int
        if (MediaInfoUtil.isSupVideoFormat(path)) {
            // 视频个数上限60，并检查视频宽高
            if (getClipsSize("video") >= 60) {
                mediaInfoHelper.release()
                return 5
            }
            // checkVideoTypeWH returns 0, 1, 2 or 7. Any non-zero code becomes this method's
            // result unchanged.
            error = checkVideoTypeWH(path, mediaInfoHelper, validateSizeLimit)
            if (error != 0) {
                mediaInfoHelper.release()
                return error
            }
        } else {
            // 片段总数上限500
            if (mMediaCollection.clipArray.size >= 500) {
                mediaInfoHelper.release()
                return 4
            }
        }
        // 加到工程列表
        var clip: MediaClip? = null
        // Every supported format that is not a video is treated as an image here. For images,
        // initMediaClip also starts the cache-image job.
        if (MediaInfoUtil.isSupVideoFormat(path)) {
            clip = initMediaClip(path = path, type = "video", helper = mediaInfoHelper,
                slideToCameraMode = false)
        } else {
            clip =
                initMediaClip(path = path, type = "image", helper = mediaInfoHelper,
                    slideToCameraMode = false)
        }
        if (clip == null) {
            return 2
        }
        // The serial number and the id get the same value, and the counter moves on, so the next
        // clip gets this number plus one.
        clip.serialUUID = serialUUID++
        clip.id = clip.serialUUID
        mMediaCollection.clipArray.add(clip)
        // The timeline is renumbered after insertion so that the new clip's index matches its
        // position among the non-appended clips.
        updateIndex()
        mediaInfoHelper.release()
        return 0
    }

    /**
     * 添加一个媒体片段(适用于局部编辑)
     *
     * @param path
     * 视频路径
     * @return 0 导入成功，1 媒体宽高过大，2 不支持的格式，4 超过最大导入数量
     */
    fun addClip(path: String): Int {
        // 导入数量上限60
        if (mMediaCollection.clipArray.size >= 60) {
            return 4
        }
        // createMediaClip reports failures through errCode (1 means too many pixels, 2 means
        // unsupported) instead of returning null. The clip is appended only when errCode is 0.
        // Unlike the other overload, this one counts every clip, images included, against the 60
        // cap, and it starts no cache-image job.
        val clip: MediaClip = createMediaClip(path)
        val ret: Int = clip.errCode
        if (ret != 0) {
            return ret
        }
        clip.serialUUID = serialUUID++
        clip.id = clip.serialUUID
        mMediaCollection.clipArray.add(clip)
        updateIndex()
        return 0
    }

    /**
     * 获取最大最大尺寸的裁剪尺寸
     * @param maxSize
     * @param oldW
     * @param oldH
     * @return
     */
    private fun getBestOutSize(maxSize: Int, oldW: Int, oldH: Int): OutSize {
        // The calculator receives the size limit and the width-to-height ratio. For example, oldW
        // 1920 and oldH 1080 give a ratio of about 1.78.
        val outSizeCalculator: OutSizeCalculator = OutSizeCalculator(maxSize,
            (oldW.toDouble() / oldH.toDouble()), false)
        return outSizeCalculator.outSize
    }

    /**
     * 获取工程中视频、图片的总时长
     *
     * @param includeTransition
     * 是否包含转场时长， true为包含
     * @return
     */
    fun getTotalDuration(includeTransition: Boolean = true): Long {
        // An empty timeline returns 0 here, before the first and last clips are read below.
        if (mMediaCollection.clipArray.size == 0) {
            return 0L
        }

        var totalTime: Long = 0
        var clip: MediaClip
        var clipDuration: Long = 0
        var index = -1
        // Whether the first and last clips are appended clips decides which positions in the loop
        // may carry an image transition.
        val isFirstAppendClip: Boolean = mMediaCollection.clipArray.get(0).isAppendClip
        val isLastAppendClip: Boolean = mMediaCollection.clipArray.get(mMediaCollection.clipArray.size - 1).isAppendClip
        val size = mMediaCollection.clipArray.size
        val clipArray: ArrayList<MediaClip> = mMediaCollection.clipArray
        for (i in clipArray.indices) {
            clip = clipArray[i]
            // index counts every clip that is not a collage clip, videos included. The transition
            // rule below compares that count with the raw array size.
            if (clip.isVideoCollageClip == false) {
                index++

                if (clip.mediaClipType === MediaType.Image) {
                    // An image always adds its full duration. Its transition time is added only
                    // when the rule below allows it and the transition has a transId of 0 or more,
                    // or has an effect path.
                    totalTime += clip.duration
                    // 图片前面有追加图片,并且不是第一个真实图片时添加转场时长
                    // 追加图片后面有真实图片，并且不是最后一个真实图片时添加转场时长
                    val isContainTrasTime: Boolean =
                        ((!isFirstAppendClip && index > 0) || (isFirstAppendClip && index > 1)) && (!isLastAppendClip || isLastAppendClip && index < size - 1)
                    // With no appended clips, the rule reduces to index > 0: the first image adds
                    // no transition, and a later image whose transition duration is 0.5 adds 500
                    // ms.
                    if (includeTransition && isContainTrasTime) {
                        if ((clip.fxTransEntityNew?.transId ?: -1) > -1 || clip.fxTransEntityNew?.effectPath != null) {
                            clipDuration = (clip.fxTransEntityNew!!.duration * 1000).toInt().toLong()
                            totalTime += clipDuration
                        }
                    }
                } else {
                    // 计算视频总时长
                    clipDuration = if (clip.startTime == 0L && clip.endTime == 0L) {
                        clip.duration
                    } else {
                        clip.endTime - clip.startTime
                    }
                    // Both startTime and endTime at 0 mean the video is untrimmed and adds its
                    // full duration. Otherwise it adds its trimmed span; for example, start 1000
                    // and end 4000 add 3000 ms.
                    totalTime += clipDuration
                }
            } else {
                clipDuration = if (clip.startTime == 0L && clip.endTime == 0L) {
                    clip.duration
                } else {
                    clip.endTime - clip.startTime
                }
                // A collage clip does not add length. It caps the running total at its own span,
                // or sets the total when nothing has been summed yet; for example, a total of 8000
                // and a collage span of 5000 leave 5000.
                if (totalTime != 0L) {
                    totalTime = Math.min(totalTime, clipDuration)
                } else {
                    totalTime = clipDuration
                }
            }
        }
        return totalTime
    }

    /**
     * 获取工程中视频、图片的总时长
     *
     * @return
     */
    val totalDuration: Int
        get() = if (mediaTotalTime <= 0) {
            // The Long sum from getTotalDuration, transitions included, is narrowed to Int
            // milliseconds.
            getTotalDuration(true).toInt()
        } else {
            (1000 * mediaTotalTime).toInt()
        }

    /**
     * 导入媒体文件
     *
     * @param path
     * @return
     */
    private fun initMediaClip(
        path: String, type: String, helper: MediaInfoHelper?,
        slideToCameraMode: Boolean,
    ): MediaClip {
        // The method never returns null. A type other than "video" or "image" yields a clip with
        // only the path and file size filled in.
        val clip: MediaClip = MediaClip()
        clip.path = path
        clip.fileSize = FileUtil.getFileSize(path)
        if ("video" == type) {
            clip.mediaType = VideoEditData.VIDEO_TYPE
            clip.mediaClipType = MediaType.Video

            if (helper != null) {
                // For a rotation of 90 or 270 degrees, the display width and height are swapped,
                // while the _real fields keep the coded size. For example, a 1920x1080 video
                // rotated 90 degrees gets video_w 1080 and video_h 1920.
                if (helper.rotation % 180 == 0) {
                    clip.video_w = helper.width
                    clip.video_h = helper.height
                } else {
                    clip.video_h = helper.width
                    clip.video_w = helper.height
                }
                clip.video_w_real = helper.width
                clip.video_h_real = helper.height
                clip.video_rotate = helper.rotation
                clip.duration = helper.durationMs
            }
        } else if ("image" == type) {
            clip.mediaType = VideoEditData.IMAGE_TYPE
            clip.mediaClipType = MediaType.Image
            if (slideToCameraMode) {
                //单张照片时长调整为15秒
                clip.duration = 15000L
            } else {
                clip.duration = 2000L
            }

            // getImageInfo returns width, height and rotation at indexes 0, 1 and 2.
            val imageInfo = GraphicUtil.getImageInfo(clip.path)

            clip.video_w_real = imageInfo[0]
            clip.video_h_real = imageInfo[1]
            clip.video_rotate = imageInfo[2]

            clip.startTime = 0L
            clip.endTime = 0L
            // This call must come after the real size is set, because the cache job scales from
            // video_w_real and video_h_real.
            updateCacheImageInfo(clip = clip)
        }
        return clip
    }

    /**
     *
     * @param videoPath 视频路径
     * @param helper0   视频信息
     * @return
     * 0 检查通过
     * 1 媒体宽高过大无法编辑
     * 2 视频文件解析异常
     * 7 未放开限制时视频短边超过1088
     */
    private fun checkVideoTypeWH(
        videoPath: String,
        helper0: MediaInfoHelper,
        validateSizeLimit: Boolean,
    ): Int {
        // When the helper reports no duration, the media info is read again through GraphicUtil,
        // and a negative width there counts as a parse failure (2). Otherwise the given helper is
        // used as it is.
        val helper:MediaInfoHelper = if (!MediaInfoUtil.isSupportVideoEnFormat(videoPath, helper0)) {
            return 2
        } else if (helper0.durationMs <= 0) {
            // 获取视频宽高
            GraphicUtil.getVideoMediaInfo(videoPath, helper0).also {
                if (it.width < 0) {
                    return 2
                }
            }
        } else {
            helper0
        }
        // 目前最大允许视频宽高1080PWXH = 1920X1088
        if (helper.width * helper.height <= 2088960) {
            helper.width
            helper.height
        }
        // 目前最大允许宽高4096
        val maxWh = 4096
        // The long-side check runs first, so a 5000x1000 video returns 1 even when
        // validateSizeLimit is true.
        if (Math.max(helper.width, helper.height) > maxWh) {
            return 1
        }
        // 未放开限制时不支持短边超过1088的视频
        if (!validateSizeLimit && Math.min(helper.width, helper.height) > 1088) {
            // For example, 3840x2160 passes the 4096 check, but its short side of 2160 returns 7
            // unless validateSizeLimit is true.
            return 7
        }
        return 0
    }

    /**
     * Points the clip at its cache image path. If the cache file already exists, the method reads
     * that file's size and rotation. If not, it starts one background job per cache path to create
     * it. Any further clip with the same path, added while that job is registered, waits in
     * samePathImageArr and receives the same result.
     */
    private fun updateCacheImageInfo(
        clip: MediaClip,
    ) {
        clip.cacheImagePath = EnFileManager.getImageCachePath(clip.path)
        if (!FileUtil.isFile(clip.cacheImagePath)) {
            val cachePath = clip.cacheImagePath
            // The map check and the insert happen under the map's lock, so two clips with the same
            // cache path cannot both start a job.
            synchronized(cacheImageHashMap) {
            if (cacheImageHashMap.containsKey(cachePath) == false) {
                cacheImageHashMap[cachePath!!] = clip
                // 后台生成缓存图片，并同步更新同路径的片段
                val cacheImageThread = Thread {
                    try {
                        synchronized(syncCacheFlag as Any) {
                            val cacheClip: MediaClip? = synchronized(cacheImageHashMap) { cacheImageHashMap[cachePath] }
                            if (cacheClip == null) {
                                synchronized(cacheImageHashMap) { cacheImageHashMap.remove(cachePath) }
                                return@Thread
                            }
                            val result = saveImageToFile(cacheClip)
                            // result[0] is 1 on success, with the cached width and height in
                            // result[1] and result[2].
                            if (result[0] == 1) {
                                cacheClip.video_w_real_cache_image = result[1]
                                cacheClip.video_h_real_cache_image = result[2]
                                synchronized(cacheImageHashMap) {
                                cacheImageHashMap.remove(cachePath)
                                if (samePathImageArr != null && samePathImageArr!!.size > 0) {
                                    // The loop walks backwards so that removeAt does not shift
                                    // entries it has not visited yet. The path match ignores case.
                                    for (i in samePathImageArr!!.size - 1 downTo 0) {
                                        val sameClip: MediaClip = samePathImageArr!![i]
                                        val samePath = sameClip.cacheImagePath
                                        if (samePath != null && samePath.equals(cachePath, true)) {
                                            sameClip.video_w_real_cache_image = result[1]
                                            sameClip.video_h_real_cache_image = result[2]
                                            samePathImageArr!!.removeAt(i)
                                        }
                                    }
                                }
                                }
                            } else {
                                // On failure, the cache path is set to null on this clip and on
                                // every waiting clip with the same path.
                                cacheClip.cacheImagePath = null
                                synchronized(cacheImageHashMap) {
                                cacheImageHashMap.remove(cachePath)
                                if (samePathImageArr != null && samePathImageArr!!.size > 0) {
                                    for (i in samePathImageArr!!.size - 1 downTo 0) {
                                        val sameClip: MediaClip = samePathImageArr!![i]
                                        val samePath = sameClip.cacheImagePath
                                        if (samePath != null && samePath.equals(cachePath, true)) {
                                            sameClip.cacheImagePath = null
                                            samePathImageArr!!.removeAt(i)
                                        }
                                    }
                                }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // The map entry is dropped on an exception as well, so
                        // isCachePictrueFinished can still report that the work is done.
                        synchronized(cacheImageHashMap) { cacheImageHashMap.remove(cachePath) }
                        e.printStackTrace()
                    }
                }
                cacheImageThread.start()
            } else {
                if (samePathImageArr == null) {
                    samePathImageArr = ArrayList()
                }
                samePathImageArr!!.add(clip)
            }
            }
        } else {
            // An existing cache file is reused without being regenerated. Its width and height
            // become the cache size, and its rotation replaces the clip's rotation.
            val imageInfo = GraphicUtil.getImageInfo(clip.cacheImagePath)
            clip.video_rotate = imageInfo[2]
            clip.video_w_real_cache_image = imageInfo[0]
            clip.video_h_real_cache_image = imageInfo[1]
            LogHelper.logTagged(
                EnVideoEditor.logCategory,
                TAG,
                "CacheImage afterWidth-2:" + clip.video_w_real_cache_image + " afterHeight-2:" + clip.video_h_real_cache_image
            )
        }
    }

    /**
     * 初始化裁剪后缓存图片的裁剪尺寸
     * w > h
     * [MaxS, w, h]
     * @return
     */
    private fun getCacheImageDownSampleSize(bitmapWidth: Int, bitmapHeight: Int): IntArray {
        // The method works on the long side and the short side, so orientation only matters in the
        // final swap. It returns the sample factor and then the target width and height.
        val newW: Int = Math.max(bitmapWidth, bitmapHeight)
        val newH: Int = Math.min(bitmapWidth, bitmapHeight)
        val maxW: Int = Math.max(EnVideoEditor.width, EnVideoEditor.height)
        val maxH: Int = Math.min(EnVideoEditor.width, EnVideoEditor.height)

        var maxS: Int
        val newWR: Int
        val newHR: Int
        val maxSize: IntArray = intArrayOf(1, 1, 1)

        // Target sides come from CodecSettings for the editor size, and each one is capped by the
        // editor's own long side or short side.
        newWR =
            CodecSettings.getOutputDimension(EnVideoEditor.width, EnVideoEditor.height, true)
        newHR =
            CodecSettings.getOutputDimension(EnVideoEditor.width, EnVideoEditor.height, false)
        var maxSFX: Int = Math.max(newWR, newHR)
        var maxSFY: Int = Math.min(newWR, newHR)
        maxSFX = Math.min(maxSFX, maxW)
        maxSFY = Math.min(maxSFY, maxH)

        var maxSX = 0
        // Each axis factor is the floored quotient of image side over target side. It becomes 1
        // when the target is 0 or larger than the image.
        if (maxSFX > 0) {
            maxSX = (newW * 1.0f / maxSFX).toInt()
        }
        if (maxSX == 0) {
            maxSX = 1
        }

        var maxSY = 0
        if (maxSFY > 0) {
            val i = newH * 1.0f / maxSFY
            maxSY = i.toInt()
        }
        if (maxSY == 0) {
            maxSY = 1
        }
        // Example, assuming the capped targets are 1920 and 1080: a 4000x3000 image gives factors
        // 2 and 2, so maxS is 2. Because 1080 <= 3000/2, the result is [2, 1440, 1080]. A 1000x800
        // image instead falls to the last branch and keeps [1, 1000, 800].
        maxS = Math.max(maxSX, maxSY)
        maxSize[0] = maxS
        // The branches are tried in order: fit to the short target, then fit to the long target,
        // then keep the sampled size. All three keep the image's aspect ratio.
        if (maxSFY <= newH / maxS) {
            maxSize[2] = maxSFY
            maxSize[1] = maxSFY * newW / newH
        } else if (maxSFX <= newW / maxS) {
            maxSize[1] = maxSFX
            maxSize[2] = maxSFX * newH / newW
        } else if (maxSFX > newW / maxS) {
            maxSize[1] = newW / maxS
            maxSize[2] = maxSize[1] * newH / newW
        }
        // For a portrait image, width and height are swapped back; for example, 3000x4000 gives
        // [2, 1080, 1440].
        if (bitmapWidth < bitmapHeight) {
            val tempSize: Int = maxSize[1]
            maxSize[1] = maxSize[2]
            maxSize[2] = tempSize
        }
        return maxSize
    }

    /**
     * Decodes the source with the computed sample factor, rescales it, then saves it as PNG for
     * png sources and as JPG otherwise, at quality 85 with the clip's rotation. It returns [1,
     * width, height] on success, and [0, 1, 1] on a null decode or any exception.
     */
    private fun saveImageToFile(clip: MediaClip): IntArray {
        //0 裁剪失败
        //1 裁剪成功
        val result: IntArray = intArrayOf(0, 1, 1)
        var maxSize: IntArray = IntArray(0)
        try {
            val newOpts: BitmapFactory.Options = BitmapFactory.Options()
            newOpts.inJustDecodeBounds = false
            maxSize = getCacheImageDownSampleSize(clip.video_w_real, clip.video_h_real)
            newOpts.inSampleSize = maxSize[0]
            var newBM: Bitmap? =
                EnjoyBitmapFactory.decodeFile(clip.path, newOpts)
            // Only the width is compared with the target. For example, a 4000x3000 image sampled
            // by 2 decodes at 2000x1500 and is then scaled to 1440x1080.
            if (null != newBM && newBM.width != maxSize[1]) {
                val outBm: Bitmap =
                    Bitmap.createScaledBitmap(newBM, maxSize[1], maxSize[2], true)
                if (!newBM.isRecycled) {
                    // The sampled bitmap is recycled once the scaled copy exists, and newBM then
                    // refers only to the scaled copy.
                    newBM.recycle()
                }
                newBM = outBm
            }
            if (null == newBM) {
                return result
            }
            val ext = FileUtil.getExtensionName(clip.path)
            if (ext.equals("png", true)) {
                FileUtil.saveBitmapToSdCardPNG(
                    newBM,
                    clip.cacheImagePath,
                    85,
                    clip.video_rotate)
            } else {
                FileUtil.saveBitmapToSdCardJPG(
                    newBM,
                    clip.cacheImagePath,
                    85,
                    clip.video_rotate)
            }
            if (!newBM.isRecycled) {
                newBM.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return result
        }
        result[0] = 1
        result[1] = maxSize[1]
        result[2] = maxSize[2]
        return result
    }

    /**
     * 创建并添加一个MediaClip
     * @return
     */
    fun addClipEntity(path: String): MediaClip? {
        // Returns null instead of an error code when the 60-clip cap is reached, the format is
        // unsupported, or a video exceeds the pixel-count limit. Unlike addClip, it skips
        // checkVideoTypeWH and starts no cache-image job.
        if (mMediaCollection.clipArray.size >= 60) {
            return null
        }
        val clip = MediaClip()
        clip.path = path
        clip.fileSize = FileUtil.getFileSize(path)
        if (!MediaInfoUtil.isSupMediaFormat(path)) {
            return null
        }
        if (MediaInfoUtil.isSupVideoFormat(path)) {
            clip.mediaType = VideoEditData.VIDEO_TYPE
            clip.mediaClipType = MediaType.Video
            val helper: MediaInfoHelper = Tools.getMediaInfoHelper(clip.path)
            // The limit applies to width times height, not to either side on its own.
            if (helper.width * helper.height > 12746752) {
                // 视频宽高过大
                helper.release()
                return null
            }
            if (helper.rotation % 180 == 0) {
                clip.video_w = helper.width
                clip.video_h = helper.height
            } else {
                clip.video_h = helper.width
                clip.video_w = helper.height
            }
            clip.video_w_real = helper.width
            clip.video_h_real = helper.height
            clip.video_rotate = helper.rotation
            clip.duration = helper.durationMs
            helper.release()
        } else {
            clip.mediaType = VideoEditData.IMAGE_TYPE
            clip.mediaClipType = MediaType.Image
            clip.duration = 2000L
            val imageInfo = GraphicUtil.getImageInfo(clip.path)
            clip.video_w_real = imageInfo[0]
            clip.video_h_real = imageInfo[1]
            clip.video_rotate = imageInfo[2]
            clip.startTime = 0L
            clip.endTime = 0L
        }
        clip.serialUUID = serialUUID++
        clip.id = clip.serialUUID
        mMediaCollection.clipArray.add(clip)
        updateIndex()
        return clip
    }

    /**
     * 获取一个MediaClip
     * @param path
     * @return
     */
    fun createMediaClip(path: String): MediaClip {
        // Builds a clip but does not append it and assigns no serial number. errCode is set only
        // on failure: 2 for an unsupported format, 1 for too many pixels.
        val clip = MediaClip()
        clip.path = path
        clip.fileSize = FileUtil.getFileSize(path)
        if (!MediaInfoUtil.isSupMediaFormat(path)) {
            clip.errCode = 2
            return clip
        }
        if (MediaInfoUtil.isSupVideoFormat(path)) {
            clip.mediaType = VideoEditData.VIDEO_TYPE
            clip.mediaClipType = MediaType.Video
            val helper: MediaInfoHelper = Tools.getMediaInfoHelper(clip.path)
            if (helper.width * helper.height > 12746752) {
                // 视频宽高过大
                clip.errCode = 1
                // The helper is released before the early return; errCode 1 is the result.
                helper.release()
                return clip
            }
            if (helper.rotation % 180 == 0) {
                clip.video_w = helper.width
                clip.video_h = helper.height
            } else {
                clip.video_h = helper.width
                clip.video_w = helper.height
            }
            clip.video_w_real = helper.width
            clip.video_h_real = helper.height
            clip.video_rotate = helper.rotation
            clip.duration = helper.durationMs
            helper.release()
        } else {
            clip.mediaType = VideoEditData.IMAGE_TYPE
            clip.mediaClipType = MediaType.Image
            clip.duration = 2000L
            val imageInfo = GraphicUtil.getImageInfo(clip.path)
            clip.video_w_real = imageInfo[0]
            clip.video_h_real = imageInfo[1]
            clip.video_rotate = imageInfo[2]
            clip.startTime = 0L
            clip.endTime = 0L
        }
        return clip
    }

    /**
     * 增加一个封面图片
     * @param path
     */
    fun addCoverClip(path: String): MediaClip? {
        // The cover goes in at position 0 with a 300 ms duration and isAppendCover set, so
        // updateIndex skips it and the real clips still count their indexes from 0.
        if (!MediaInfoUtil.isSupImageFormat(path)) {
            return null
        }
        val clip = initMediaClip(path = path, type = "image", helper = null,
            slideToCameraMode = false)
        clip.duration = 300L
        clip.serialUUID = serialUUID++
        clip.id = clip.serialUUID
        clip.isAppendCover = true
        mMediaCollection.clipArray.add(0, clip)
        updateIndex()
        return clip
    }

    /**
     * 添加幻灯片图片，单张时长15秒
     * @param path 图片路径
     * @return 0 成功 2 失败 3 不支持的格式
     */
    fun addClipToSlideShow(path: String): Int {
        // No clip-count cap applies here. The 15000 ms duration comes from passing
        // slideToCameraMode as true, and the cache-image job still starts.
        if (!MediaInfoUtil.isSupImageFormat(path)) {
            return 3
        }
        val clip = initMediaClip(path = path, type = "image", helper = null,
            slideToCameraMode = true)
        if (clip == null) {
            return 2
        }
        clip.serialUUID = serialUUID++
        clip.id = clip.serialUUID
        mMediaCollection.clipArray.add(clip)
        updateIndex()
        return 0
    }

    /**
     * 添加GIF用的图片，片段数超过50时返回9
     * @param path 图片路径
     * @param slideToCameraMode 同addClip的validateSizeLimit
     * @return
     */
    fun addImageClipToGif(path: String, slideToCameraMode: Boolean): Int {
        // The test is greater than 50, so a project with exactly 50 clips still accepts one more.
        // addClip's own caps then apply.
        if (mMediaCollection.clipArray.size > 50) {
            return 9
        }
        return addClip(path = path, validateSizeLimit = slideToCameraMode)
    }

    /**
     * Appended clips and covers keep whatever index they had before. For example, [cover, A, B]
     * gives A index 0 and B index 1.
     */
    fun updateIndex() {
        try {
            var index = 0
            for (mediaClip in mMediaCollection.clipArray) {
                // 追加片段不计入索引
                if (mediaClip.isAppendClip || mediaClip.isAppendCover) {
                    continue
                }
                mediaClip.index = index
                index++
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取特定类型的媒体片段数量
     *
     * @param type
     * Image or Video
     * @return 数量
     */
    fun getClipsSize(type: String?): Int {
        // "image/video" returns the raw array size, and any unrecognised string gives the same
        // count through image plus video. Only MediaType.Video counts as video; every other clip,
        // appended ones included, counts as an image.
        if (type == null || mMediaCollection.clipArray.size == 0) {
            return 0
        } else if (type.equals("image/video", ignoreCase = true)) {
            return mMediaCollection.clipArray.size
        }
        var imageCount = 0
        var videoCount = 0
        for (mediaClip in mMediaCollection.clipArray) {
            if (mediaClip != null) {
                if (mediaClip.mediaClipType === MediaType.Video) {
                    ++videoCount
                } else {
                    ++imageCount
                }
            }
        }
        return if (type.equals("image", ignoreCase = true)) {
            imageCount
        } else {
            if (type.equals("video", ignoreCase = true)) {
                videoCount
            } else {
                imageCount + videoCount
            }
        }
    }

    /**
     * 获取媒体片段，越界时返回null
     * @return Clip
     */
    fun getClip(index: Int): MediaClip? {
        return if (index < mMediaCollection.clipArray.size && index >= 0) {
            mMediaCollection.clipArray.get(index)
        } else {
            null
        }
    }

    /**
     * 获取序列号
     * @return serialUUID
     */
    fun getSerialUUID(): Int {
        // Post-increment: the method returns the current number and reserves it. Numbers drawn
        // here and by the add methods come from one sequence.
        return serialUUID++
    }

    /**
     * 清除时间线上所有音乐
     */
    fun deleteAllMusic() {
        // Only soundList is cleared; recordings in voiceList remain.
        soundList.clear()
    }

    /**
     * 是否有视频类型
     * @return
     */
    fun hasVideo(): Boolean {
        // Checks mediaType rather than mediaClipType, and ignores appended clips and covers.
        var clip: MediaClip
        var clips: ArrayList<MediaClip> = clipList
        var size: Int = clips.size
        for (i in 0 until size) {
            clip = clips.get(i)
            if (clip != null && !clip.isAppendClip && !clip.isAppendCover) {
                if (clip.mediaType == VideoEditData.VIDEO_TYPE) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Uses the short side of the real, unrotated size, so both 1920x1080 and 1080x1920 count.
     * Appended clips and covers are skipped.
     */
    fun isClip1080PExist(): Boolean {

        var clip: MediaClip
        var clips: ArrayList<MediaClip> = clipList
        var size: Int = clips.size
        for (i in 0 until size) {
            clip = clips.get(i)
            if (!clip.isAppendClip && !clip.isAppendCover) {
                if (Math.min(clip.video_w_real, clip.video_h_real) >= 1080) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否支持1080P
     * 视频分辨率短边大于等于1080 且手机屏幕短边大于等于1080就可以导出1080
     * @return
     */
    fun isSupport1080PExport(): Boolean {
        // For example, a 1080x2400 screen has a short side of 1080 and qualifies, provided a 1080
        // clip exists.
        val screenWidth: Int = ScreenSizeInfo.getScreenWidth(AppStatics.context())
        val screenHeight: Int = ScreenSizeInfo.getScreenHeight(AppStatics.context())
        return isClip1080PExist() && Math.min(screenWidth, screenHeight) >= 1080
    }

    /**
     * Returns true when no cache-image job has an entry in the map.
     */
    fun isCachePictrueFinished(): Boolean {
        if (cacheImageHashMap.size == 0) {
            return true
        }
        return false
    }

    /**
     * After clearing, jobs that have not yet looked up their clip stop without saving a file, and
     * isCachePictrueFinished reports true.
     */
    fun clearCachePictrueFinished() {
        if (cacheImageHashMap.size > 0) {
            cacheImageHashMap.clear()
        }
    }

    /**
     * 克隆工程（返回结果是不可编辑版本）
     * @return
     */
    fun deepClone(): MediaDatabase {
        // Copies the object by turning it into JSON with Gson and reading that JSON back into a
        // new instance of the same class.
        val mediaDatabase: MediaDatabase =
            Gson().fromJson(Gson().toJson(this), this.javaClass)
        return mediaDatabase
    }

    /**
     * 深拷贝对象
     *
     * @return
     */
    fun deepCopy(): MediaDatabase? {
        val TAG: String = "FxMediaDatabase"
        LogHelper.logTagged(EnVideoEditor.logCategory, TAG, "deepCopy begin")
        // Writes this object to a byte array and reads it back, which needs every reachable object
        // to be Serializable. Any exception falls back to deepClone, and a null read returns this
        // same instance rather than a copy.
        try {
            val bos = ByteArrayOutputStream()
            val oos = ObjectOutputStream(bos)
            oos.writeObject(this)

            // 将流序列化成对象
            val bis = ByteArrayInputStream(bos.toByteArray())
            val ois = ObjectInputStream(bis)

            var `object`: Any? = ois.readObject()
            if (`object` != null) {
                LogHelper.logTagged(EnVideoEditor.logCategory, TAG, "deepCopy end")
                return `object` as MediaDatabase?
            } else {
                return this
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return deepClone()
        }
    }

    /**
     * The music length is used only when both editor flags are on and musicTotalDuration is
     * positive. Otherwise the value is totalDuration in ms.
     */
    val filmolaEditor: Int
        get() = if (EnVideoEditor.isFilmolaEditor && musicTotalDuration > 0 && EnVideoEditor.isStartFilmolaEditor) {
            musicTotalDuration
        } else {
            totalDuration
        }

    /**
     * A zero width or height returns 0. Otherwise the screen's long and short sides are fitted to
     * the video's aspect ratio; for example, a 1080x2400 screen and a 1920x1080 video give
     * 1920x1080.
     */
    fun getExportVideoNeedSize(videoW: Int, videoH: Int, frameRate: Int): Long {
        return if (videoW == 0 || videoH == 0) {
            0
        } else {
            val screenWidth: Int = ScreenSizeInfo.getScreenWidth(AppStatics.context())
            val screenHeight: Int = ScreenSizeInfo.getScreenHeight(AppStatics.context())
            var maxScreenWH: Int = Math.max(screenWidth, screenHeight)
            var minScreenWH: Int = Math.min(screenWidth, screenHeight)

            val scaleVideo: Float = videoW * 1.0f / videoH
            val scaleScreen: Float = maxScreenWH * 1.0f / minScreenWH

            if (scaleVideo <= scaleScreen) {
                maxScreenWH = videoW * minScreenWH / videoH
            } else {
                minScreenWH = videoH * maxScreenWH / videoW
            }
            val time: Float = totalDuration / 1000f
            val bestOutSize: OutSize = getBestOutSize(frameRate, maxScreenWH, minScreenWH)
            val audioBufferSize: Long = (1024 * 40 * time).toLong()
            // Worked example, assuming an out size of 1280x720 and a total of 10 s:
            // 1280*720*10*3.2 plus 40960*10 gives 29900800 bytes, which is 29200 KB.
            val videoBufferSize: Long = ((bestOutSize.width * bestOutSize.height * time) * 3.2).toLong() + audioBufferSize
            //将字节转化为KB
            videoBufferSize / 1024
        }
    }

    /**
     * Any project with other than exactly one clip counts as changed. With one clip, the editor
     * flags, videoModeSelect 3, music, voice, mark stickers, 3D effects or a theme id above 0 also
     * count as changed. A single image, or a muted video, is always reported as changed.
     */
    fun isChanged(): Boolean {
        if (clipList.size == 1) {
            val mediaClip: MediaClip = clipList[0]
            if (!isEditorClip && !autoNobgcolorModeCut && videoModeSelect != 3) {
                if (soundList.size > 0) {
                    return true
                }
                if (voiceList.size > 0) {
                    return true
                }
                if (markStickerList.size > 0) {
                    return true
                }
                if (fxU3DEntityList.size > 0) {
                    return true
                }

                fxThemeU3DEntity?.run {
                    if (fxThemeU3DEntity!!.fxThemeId > 0) {
                        return true
                    }
                }

                // A single unmuted video counts as unchanged only when it has no transition, the
                // default filter, no speed, reverse, scale or rotation change, no overlay lists,
                // and a trimmed span equal to its full duration.
                if (mediaClip.mediaType == VideoEditData.VIDEO_TYPE && !mediaClip.isMute) {
                    mediaClip.fxTransEntityNew?.run {
                        if (mediaClip.fxTransEntityNew!!.transId != -1) {
                            return true
                        }
                        if (mediaClip.fxTransEntityNew!!.effectPath != null) {
                            return true
                        }
                    }

                    val fxFilterEntity: FxFilterEntity = mediaClip.fxFilterEntity
                    if (fxFilterEntity.filterId == -1 && fxFilterEntity.filterPath == "" && mediaClip.ffVideoRate == 0 && !mediaClip.isVideoReverse && mediaClip.scale == 1.0f && mediaClip.lastRotation == 0 && stickerList.size == 0 && gifStickerList.size == 0 && markStickerList.size == 0 && drawStickerList.size == 0 && mMediaCollection.textList.size == 0 && waterMarkStickerList.size == 0 && mosaicList.size == 0 && mosaicFxList.size == 0) {
                        //原片裁剪及编辑后时长相同为真实编辑
                        if (mediaClip.endTime - mediaClip.startTime == mediaClip.duration) {
                            if (isVideosMute == false && mediaClip.isCameraClip == false) {
                                return false
                            } else {
                                // This branch writes endTime back to the duration, so calling
                                // isChanged can modify the clip.
                                mediaClip.endTime = mediaClip.duration
                                return true
                            }
                        } else {
                            return true
                        }
                    } else {
                        return true
                    }
                }
            }
            return true
        } else {
            return true
        }
    }

    /**
     * Every call first resets the per-export modes from the shared defaults. The call then uses
     * isDraftExportSuccessful as an attempt marker: -1 becomes 0, and a later call that still
     * finds 0 forces software decode and encode.
     */
    fun initVideoExportEnCode() {
        CodecSettings.hwEncodeMode = CodecSettings.hwEncodeDefault
        CodecSettings.hwDecodeMode = CodecSettings.hwDecodeDefault

        isSWDecodeMode = false
        isSWEncodeMode = false
        if (isDraftExportSuccessful == -1) {
            isDraftExportSuccessful = 0;
        } else if (isDraftExportSuccessful == 0) {
            isSWDecodeMode = true
            isSWEncodeMode = true
        }
        // This writes the shared hardware defaults on CodecSettings, not just this project's
        // fields, so it affects later exports.
        if (isSWDecodeMode) {
            CodecSettings.hwDecodeDefault = false
        }
        if (isSWEncodeMode) {
            CodecSettings.hwEncodeDefault = false
        } else {
            // Hardware defaults stay on only if at least one clip has a long side of at least 176
            // and a short side of at least 144. If every clip is smaller, or there are no clips,
            // both defaults are turned off.
            val len:Int = clipList.size;
            val minW = 176
            val minH = 144
            for (i in 0 until len) {
                val clip = clipList[i]
                val maxWH = clip.maxWidthHeight
                val minWH = clip.minWidthHeight
                val max = Math.max(minW, minH)
                val min = Math.min(minW, minH)
                // 只要有一个片段不小于176x144就保持硬件编解码
                if (maxWH >= max && minWH >= min) {
                    return
                }
            }
            CodecSettings.hwEncodeDefault = false
            CodecSettings.hwDecodeDefault = false
        }
    }

    /**
     * 导出视频编码数据大小
     * @return
     */
    fun getExportVideoSize(videoW: Int, videoH: Int, frameRate: Int): Float {
        // The bitrate is integer-divided by 8, multiplied by totalDuration and divided by 1000.
        // For example, 8000000 with 10000 ms gives 1000000 * 10000 / 1000 = 10000000.
        var videoBufferSize: Float =
            VideoEncSetting.getExportHwDefaultBitrateFromMode(videoW, videoH,
                frameRate) / 8.toLong() * totalDuration / 1000f
        return videoBufferSize
    }

    val imageClipAverageDuration: Int
        get() {
            // Only real image clips count; appended clips, covers and videos are excluded. For
            // example, images of 2000 and 3000 ms average to 2500, and integer division drops any
            // remainder.
            var count = 0
            var totalDuration = 0L
            for (mediaClip in mMediaCollection.clipArray) {
                if (!mediaClip.isAppendClip && !mediaClip.isAppendCover && mediaClip.mediaClipType === MediaType.Image) {
                    ++count
                    totalDuration += mediaClip.duration
                }
            }
            if (totalDuration == 0L || count == 0) {
                return 0
            }
            return totalDuration.toInt() / count
        }

    /**
     * 需要时间间隔大于500ms
     * @param startTime
     * @param endTime
     * @return
     */
    fun requestAudioSpace(startTime: Int, endTime: Int): Boolean {
        // endTime is used only for the length check. Entries are then scanned in list order: a
        // start inside any entry's range (inclusive) fails, and the first entry ending after the
        // start decides the result. That entry passes only if it begins more than 500 ms later;
        // for example, a voice at 3000-6000 allows a start of 2000 but rejects 2600.
        if (endTime - startTime <= 500) {
            return false
        }
        //默认不占用时间空间
        if (voiceList.size == 0) {
            return true
        }
        for (i in 0 until voiceList.size) {
            val soundEntity: SoundEntity = voiceList.get(i)
            if (startTime >= soundEntity.gVideoStartTime && startTime <= soundEntity.gVideoEndTime) {
                return false
            }
            if (soundEntity.gVideoEndTime > startTime) {
                return if (soundEntity.gVideoStartTime - startTime > 500) {
                    true
                } else {
                    false
                }
            }
        }
        return true
    }

    fun requestFxU3DSpace(startTime: Int, endTime: Int): Boolean {
        // Follows the same rules as requestAudioSpace, but with a 200 ms minimum length and gap,
        // checked against the 3D effect list.
        if (endTime - startTime <= 200) {
            return false
        }
        //默认不占用时间空间
        if (fxU3DEntityList.size == 0) {
            return true
        }
        for (i in 0 until fxU3DEntityList.size) {
            val fxU3DEntity: FxU3DEntity = fxU3DEntityList.get(i)
            if (startTime >= fxU3DEntity.gVideoStartTime && startTime <= fxU3DEntity.gVideoEndTime) {
                return false
            }
            if (fxU3DEntity.gVideoEndTime > startTime) {
                return if (fxU3DEntity.gVideoStartTime - startTime > 200) {
                    true
                } else {
                    false
                }
            }
        }
        return true
    }

    /**
     * 需要时间间隔大于500ms
     * @param startTime
     * @param endTime
     * @return
     */
    fun requestMusicSpace(startTime: Int, endTime: Int): Boolean {
        // Follows the same rules as requestAudioSpace, but checks against soundList instead of
        // voiceList.
        if (endTime - startTime <= 500) {
            return false
        }
        //默认不占用时间空间
        if (soundList.size == 0) {
            return true
        }
        for (i in 0 until soundList.size) {
            val soundEntity: SoundEntity = soundList.get(i)
            if (startTime >= soundEntity.gVideoStartTime && startTime <= soundEntity.gVideoEndTime) {
                return false
            }
            if (soundEntity.gVideoEndTime > startTime) {
                return if (soundEntity.gVideoStartTime - startTime > 500) {
                    true
                } else {
                    false
                }
            }
        }
        return true
    }

    /**
     * 时间间隔大于500ms时返回true
     * @return
     */
    fun requestMultipleSpace(startTime: Int, endTime: Int): Boolean {
        // Only the length is checked here; no list is consulted.
        return if (endTime - startTime > 500) {
            true
        } else {
            false
        }
    }

    fun setVideosMute(
        mediaController: EnMediaController
    ) {
        // Toggles rather than sets, so two calls restore the previous state. It then has the
        // controller refresh all video volumes with videoVolume.
        isVideosMute = !isVideosMute
        mediaController.refreshAllVideoVolume(videoVolume)
    }

    fun getThemeStickerList(): ArrayList<FxStickerEntity>? {
        return null
    }

    val fxSoundEntityList: List<FxU3DSoundEntity>?
        get() {
            // Returns null when there are no 3D effects, but an empty list when effects exist
            // without sounds.
            if (fxU3DEntityList.size > 0) {
                val list: MutableList<FxU3DSoundEntity> = ArrayList<FxU3DSoundEntity>()
                for (fxU3DEntity in fxU3DEntityList) {
                    if (!fxU3DEntity.u3dFxSoundArr.isEmpty()) {
                        list.addAll(fxU3DEntity.u3dFxSoundArr)
                    }
                }
                return list
            } else {
                return null
            }
        }


    val themeId: Int
        get() {
            // A U3D theme takes precedence over the AE theme config. With neither set, the id is
            // 0.
            if (fxThemeU3DEntity != null) {
                return fxThemeU3DEntity!!.fxThemeId
            } else {
                return aeThemeConfig?.themeId ?: 0
            }
        }

    @JvmField
    var themeTitle: String? = null

    @JvmField
    var themeTail: String? = null
}
