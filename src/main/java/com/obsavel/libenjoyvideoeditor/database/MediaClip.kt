/*
 * Holds everything the editor knows about one media clip: the source file and its size, the trim
 * points, the playback speed, the geometry, color adjustments, filter, transition and effect
 * records, and AI processing state. Times come in two forms. Raw source milliseconds are stored in
 * duration, startTime and endTime, and playback milliseconds are derived from them, either by
 * dividing by videoPlaySpeed or, when videoPlayVariantSpeed is non-empty, by querying a
 * VariantSpeed curve built fresh on each call. The clip's window on the output timeline is kept
 * separately in seconds, rounded to millisecond precision by its setters. equals, hashCode and
 * toString are written by hand instead of using the data-class versions.
 */
package com.obsavel.libenjoyvideoeditor.database

import android.text.TextUtils
import com.obsavel.libenjoyvideoeditor.database.entity.AIMosaicEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxFilterEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEffectEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxTransEntityNew
import com.obsavel.libenjoyvideoeditor.database.entity.FxVideoCollageProperty
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.tool.AIStates
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData
import hl.productor.aveditor.VariantSpeed
import hl.productor.fxlib.MediaType
import java.io.Serializable
import java.math.BigDecimal
import java.util.Arrays

/**
 * 媒体片段信息
 */
data class MediaClip(
    var serialUUID: Int = 1, //媒体片段id唯一标识
    @JvmField var id: Int = 0, //媒体片段id
    @JvmField var index: Int = 0,//媒体位置
    @JvmField internal var errCode: Int = 0,//媒体文件错误码


    @JvmField internal var clipType: Int = 0, //水平垂直类型 CLIP_MEDIA_ORIGEN  CLIP_MEDIA_EQUAL  CLIP_MEDIA_H_EQUAL  CLIP_MEDIA_V_EQUAL
    @JvmField internal var isTransCoded: Boolean = false,
    @JvmField var path: String = "",//素材路径
    @JvmField internal var cacheImagePath: String? = null,
    @JvmField var fileSize: Long = 0,//文件大小
    @JvmField internal var isMute: Boolean = false, //是否静音
    @JvmField var mediaClipType: MediaType? = null,
    @JvmField var mediaType: Int = 0, // 素材信息(图片或视频)
    internal var duration: Long = 0, //媒体文件信息 毫秒单位
    @JvmField var durationTmp: Long = 0, //媒体文件信息 毫秒单位

    internal var startTime: Long = 0, //截取时间 毫秒单位
    @JvmField internal var startTimeTmp: Long = 0, //截取时间 毫秒单位
    internal var endTime: Long = 0,//截取时间 毫秒单位
    @JvmField internal var endTimeTmp: Long = 0,//截取时间 毫秒单位
    @JvmField internal var ffmpegStartTime: Long = 0, //ffmpeg截取时间 毫秒单位

    @JvmField internal var isNewEngineHeadTailText: Boolean = false,
    @JvmField internal var newEngineHeadEffectPath: String? = "",
    @JvmField internal var newEngineHeadEffectText: String? = "",
    @JvmField var videoSound: SoundEntity? = null,

    @JvmField internal var video_w: Int = 0,
    @JvmField internal var video_h: Int = 0,
    @JvmField var video_w_real: Int = 0,
    @JvmField var video_h_real: Int = 0,
    @JvmField internal var video_w_real_cache_image: Int = 0,
    @JvmField internal var video_h_real_cache_image: Int = 0,

    @JvmField var video_rotate: Int = 0, // 视频角度信息

    @JvmField internal var topleftXLoc: Int = 0,
    @JvmField internal var topleftYLoc: Int = 0,
    @JvmField internal var adjustWidth: Int = 0,
    @JvmField internal var adjustHeight: Int = 0,
    @JvmField internal var picWidth: Int = 0, //用于拖动changeta时，记录上一个状态时的状态
    @JvmField internal var picHeight: Int = 0,
    @JvmField var rotation: Int = 0,
    @JvmField internal var lastMatrixValue: FloatArray = FloatArray(9),
    @JvmField var lastRotation: Int = 0,
    @JvmField var isFFRotation: Boolean = false,
    @JvmField var isAppendClip: Boolean = false,
    @JvmField var isAppendCover: Boolean = false,
    @JvmField internal var u3dEffectEntityPinP: FxThemeU3DEffectEntity? = null, // 画中画位置

    @JvmField var fxTransEntityNew: FxTransEntityNew? = FxTransEntityNew(),//转场特效类,
    @JvmField var fxFilterEntity: FxFilterEntity = FxFilterEntity(),
    @JvmField var ffVideoRate: Int = 0,
    @JvmField var isVideoReverse: Boolean = false,
    @JvmField var isCameraClip: Boolean = false,
    @JvmField var addMadiaClip: Int = 0,

    @JvmField var luminanceAdjustVal: Float = 0.0F,
    @JvmField var contrastAdjustVal: Float = 0.0F,
    @JvmField var saturationAdjustVal: Float = 0.0F,
    @JvmField var sharpnessAdjustVal: Float = 0.0F,
    @JvmField var temperatureAdjustVal: Float = 0.0F,
    @JvmField var hueAdjustVal: Float = 0.0F,
    @JvmField var shadowAdjustVal: Float = 0.0F,
    @JvmField var highLightAdjustVal: Float = 0.0F,
    @JvmField var vignetteAdjustVal: Float = 0.0F,

    @JvmField internal var isVideoCollageClip: Boolean = false,
    @JvmField internal var videoCollageEffectPath: String? = null,
    @JvmField internal var isAudioValid: Boolean = false,
    var videoCollageProperties: ArrayList<FxVideoCollageProperty>? = null,
    @JvmField internal var isClipMirrorH: Boolean = false,
    @JvmField var imageBKBlurValue: Int = 24,
    @JvmField var imageBKPath: String? = null,
    @JvmField var isUseColor: Boolean = false,
    @JvmField var red_value: Float = -1f,
    @JvmField var green_value: Float = -1f,
    @JvmField var blue_value: Float = -1f,
    @JvmField var videoVolume: Int = 100,
    /**
     * 用于恢复静音时显示
     */
    @JvmField var videoVolume_bak: Int = 100,
    var isOperateZoneClip: Boolean = false, //大片上的素材
    var clipVideoWidth: Int = 100,
    var clipVideoHeight: Int = 100,
    var clipOldVideoWidth: Int = 100,
    var clipOldVideoHeight: Int = 100,
    @JvmField var videoPlaySpeed: Float = 1F,// 视频播放速度
    var videoPlayVariantSpeed: String? = "",//活动变速字符串
    var variantSpeedPosition: Int = 0, //移动时活动变速位置
    var isChangePitch: Boolean = false,//调节变速音调属性
    var positionX: Float = 0.5f,
    var positionY: Float = 0.5f,
    var scale: Float = 1f,
    var mode: Int = 0, //多图编辑时的布局类型及样式
    @JvmField internal var width: Int = 0,//多图编辑时候的图片宽度
    @JvmField internal var height: Int = 0,//多图编辑时候的图片高度

    @JvmField internal var fxDuration: Float = 2.0f,//论图片时长调整时保存fxDuration


    //特效记录相关属性
    @JvmField internal var hasEffect: Boolean = false,//effect属性:自己特效属性记录
    @JvmField internal var effectID: Int = -1,
    @JvmField internal var effectPath: String? = null,
    @JvmField internal var effectMode: Int = 0,
    @JvmField var effectDuration: Float = 1f,

    //滤镜录相关属性
    @JvmField internal var hasFiterEffect: Boolean = false,//filter属性:自己滤镜属性记录
    @JvmField internal var fiterEffectID: Int = -1,
    @JvmField internal var filterEffectPath: String? = null,

    @JvmField internal var fxIndex: Int = 0, //扩充效果位置

    @JvmField var recycleScrollLeftPx: Int = 0, //轮播时，当前帧点长度

    @JvmField var leftThumbIndex: Int = 0, //左边剪辑框所在位置
    @JvmField var rightThumbIndex: Int = 0, // 右边剪辑框所在位置

    var isEnhance: Boolean = false, //高清画质
    var aiMosaicPathList: ArrayList<AIMosaicEntity> = ArrayList(),

    var aiWorkId: String = "",
    var aiStates: AIStates = AIStates.Default,
    var isAiCreate: Boolean = false,
    var aiPath: String = "",
    var aiStartTime: Long = 0,
    var aiEndTime: Long = 0,
    var aiType: String = "" //类型：enhance 类型用于存草稿
) :
    Serializable {

    private val TAG = "MediaClip"

    // This and the other properties declared in the class body are outside the primary
    // constructor, so the data-class copy() does not carry them. A copy starts with an empty
    // textList, a cardPointRatio of -1 and display times of zero. The component functions do not
    // expose these properties either.
    var textList: ArrayList<TextEntity> = arrayListOf()

    var cardPointRatio: Float = -1F

    var cardPointStartTime: Int = 0 //卡点起始帧
    var cardPointEndTime: Int = 0 //卡点结束帧
    var clipShowTime: Int = 0 //片段显示时间

    internal var textStartTime: Float = 0f

    /**
     *   记录原始的显示时间
     */
    private var gVideoClipEndTime: Float = 0F

    // The display window is held in seconds as a Float. It is written only through
    // setGVideoClipStartTime and setGVideoClipEndTime, which round it, and it is read back either
    // in milliseconds through the getters or in raw seconds through clipDisplayStartTime and
    // clipDisplayEndTime. imageShowTime and equals also read it.
    private var gVideoClipStartTime: Float = 0F

    // Returns seconds without conversion, unlike getGVideoClipEndTime, which returns whole
    // milliseconds. Mixing the two up changes a value by a factor of 1000.
    internal val clipDisplayEndTime: Float
        get() = gVideoClipEndTime

    internal val clipDisplayStartTime: Float
        get() = gVideoClipStartTime

    fun getPath(): String {
        return path
    }

    /**
     * 获取显示视频结束时间
     */
    fun getGVideoClipEndTime(): Int {
        // Converts seconds to milliseconds and truncates toward zero. For example, 2.5f becomes
        // 2500. Because the setter already rounds to three decimals, the truncation normally drops
        // only float noise.
        return (gVideoClipEndTime * 1000).toInt()
    }

    /**
     * 获取显示视频开始时间
     */
    fun getGVideoClipStartTime(): Int {
        return (gVideoClipStartTime * 1000).toInt()
    }

    // 保留三位小数，四舍五入
    fun setGVideoClipEndTime(value: Float) {
        // Rounds half-up to three decimals, which is millisecond precision, before storing. For
        // example, 1.23456f is stored as 1.235, and getGVideoClipEndTime then returns 1235.
        gVideoClipEndTime = BigDecimal(value.toDouble()).setScale(
            3,
            BigDecimal.ROUND_HALF_UP
        ).toFloat()
    }

    // 保留三位小数，四舍五入
    fun setGVideoClipStartTime(value: Float) {
        // Uses the same rounding as the end time, so that both edges of the window land on whole
        // milliseconds and compare consistently in equals.
        gVideoClipStartTime = BigDecimal(value.toDouble()).setScale(
            3,
            BigDecimal.ROUND_HALF_UP
        ).toFloat()
    }

    /**
     * 计算片段真实时长
     */
    fun getDuration(): Int {
        var dulation = 0
        // Images return their stored duration as it is. Neither the trim points nor the speed
        // affect an image's length here.
        dulation = if (mediaType == VideoEditData.IMAGE_TYPE) {
            duration.toInt()
        } else {
            // A start and end that are both 0 mean the clip is untrimmed, so the full source
            // duration is used. A real trim from 0 to 0 cannot be told apart from no trim.
            if (startTime == 0L && endTime == 0L) {
                // TextUtils.isEmpty is true for both null and "". The default value of ""
                // therefore takes the constant-speed branch.
                if (!TextUtils.isEmpty(videoPlayVariantSpeed)) {
                    getVariantTime(duration.toInt())
                } else {
                    (duration / videoPlaySpeed).toInt()
                }
            } else {
                // For a constant speed, the trimmed raw span is divided by the speed. For example,
                // a trim from 2000 to 8000 at speed 0.5 gives 6000 / 0.5 = 12000 ms of playback.
                // The division is done in Float, so a speed of 0 yields Infinity, which toInt
                // clamps to Int.MAX_VALUE.
                if (!TextUtils.isEmpty(videoPlayVariantSpeed)) {
                    // The two-argument form passes the span's start as well as its length, so the
                    // curve is evaluated over the actual trimmed section rather than from zero.
                    getVariantTime(startTime, endTime)
                } else {
                    ((endTime - startTime) / videoPlaySpeed).toInt()
                }
            }
        }
        return dulation
    }

    /**
     * 原始时长：相对片段时长
     */
    val originalDuration: Int
        get() = if (!TextUtils.isEmpty(videoPlayVariantSpeed)) {
            // Applies the speed to the whole untrimmed source duration and ignores startTime and
            // endTime. Unlike getDuration, it has no image branch, so an image's duration is also
            // divided by videoPlaySpeed. For example, 10000 ms at speed 2 gives 5000.
            getVariantTime(duration.toInt())
        } else {
            (duration / videoPlaySpeed).toInt()
        }

    /**
     * 获取开始时间
     */
    fun getStartTime(): Int {
        // Maps the raw trim start onto the playback timeline. For example, a startTime of 4000 at
        // speed 2 gives 2000. With a variant curve, the single-argument conversion is used, which
        // measures from the start of the source.
        return if (!TextUtils.isEmpty(videoPlayVariantSpeed)) {
            getVariantTime(startTime.toInt())
        } else {
            (startTime / videoPlaySpeed).toInt()
        }
    }

    /**
     * 计算出画面结束时间
     */
    fun getEndTime(): Int {
        // Works the same way as getStartTime but for the raw trim end. For an untrimmed clip,
        // where endTime is 0, it returns 0 rather than the clip length.
        return if (!TextUtils.isEmpty(videoPlayVariantSpeed)) {
            getVariantTime(endTime.toInt())
        } else {
            (endTime / videoPlaySpeed).toInt()
        }
    }

    /**
     * 真实时长:真实时长
     */
    val realDuration: Int
        get() {
            // Returns the raw source length, with no speed applied. This is the trimmed span when
            // trim points are set and the full duration otherwise. For example, a trim from 2000
            // to 8000 gives 6000 at any speed.
            var realDuration = 0
            realDuration = if (mediaType == VideoEditData.IMAGE_TYPE) {
                duration.toInt()
            } else {
                if (startTime == 0L && endTime == 0L) {
                    duration.toInt()
                } else {
                    (endTime - startTime).toInt()
                }
            }
            return realDuration
        }

    /**
     * 获取图片显示时间
     */
    val imageShowTime: Int
        get() {
            // Returns the midpoint of the display window in milliseconds. For example, a start of
            // 2.0 and an end of 5.0 give a center of 3.5 s, which is returned as 3500.
            val centerTime = (gVideoClipEndTime - gVideoClipStartTime) / 2 + gVideoClipStartTime
            return (centerTime * 1000).toInt()
        }

    /**
     * 是否包含转场
     */
    val isHasTrans: Boolean
        get() = (fxTransEntityNew?.transId
            ?: -1) != -1 || fxTransEntityNew?.effectPath != null

    /**
     * 是否采用了调节滤镜
     */
    fun getIsVideoAdjust(): Boolean {
        // The result is true as soon as any one of the nine adjustment values differs from 0.
        // Because a value is compared with != 0f, a NaN value also counts as adjusted.
        return luminanceAdjustVal != 0f ||
                contrastAdjustVal != 0f ||
                saturationAdjustVal != 0f ||
                sharpnessAdjustVal != 0f ||
                temperatureAdjustVal != 0f ||
                hueAdjustVal != 0f ||
                shadowAdjustVal != 0f ||
                highLightAdjustVal != 0f ||
                vignetteAdjustVal != 0f
    }

    /**
     * @category 获取素材宽高最大值
     */
    val maxWidthHeight: Int
        get() = if (cacheImagePath != null) {
            // When a cache image path is set, the dimensions of the cache image are used in place
            // of the real video dimensions. For example, 1920x1080 gives 1920.
            Math.max(video_w_real_cache_image, video_h_real_cache_image)
        } else Math.max(video_w_real, video_h_real)

    /**
     * @category 获取素材宽高最小值
     */
    val minWidthHeight: Int
        get() = if (cacheImagePath != null) {
            // Chooses its source the same way as maxWidthHeight. For 1920x1080 it returns 1080.
            Math.min(video_w_real_cache_image, video_h_real_cache_image)
        } else Math.min(video_w_real, video_h_real)

    internal fun setClipImageBKFxColor(red: Float, green: Float, blue: Float) {
        // Any negative component resets all three components to -1 and turns isUseColor off,
        // leaving imageBKPath as it was. The check is written as a negated >=, so NaN components
        // are also rejected.
        if (!(red >= 0f && green >= 0f && blue >= 0f)) {
            red_value = -1f
            green_value = -1f
            blue_value = -1f
            isUseColor = false
            return
        }
        // A valid color clears the background image path, so a color set through this method
        // replaces any image background.
        imageBKPath = null
        red_value = red
        green_value = green
        blue_value = blue
        isUseColor = true
    }

    fun setIsClipMirrorH(isClipMirrorH: Boolean) {
        this.isClipMirrorH = isClipMirrorH
    }

    fun setDuration(duration: Int) {
        // The Int is widened to Long without any conversion, so the value is taken as raw source
        // milliseconds and is not adjusted for speed.
        this.duration = duration.toLong()
    }

    /**
     * @param fxFilter
     * @category 设置滤镜
     */
    fun setFxFilter(fxFilter: FxFilterEntity?) {
        // A null filter clears only filterId to -1. The path, times, power and group of the
        // previous filter stay in the entity.
        if (fxFilter == null) {
            fxFilterEntity.filterId = -1
        } else {
            // Copies the values into the existing fxFilterEntity instead of replacing the
            // reference, so any other holder of that object sees the change. The caller's object
            // is not kept.
            fxFilterEntity.index = fxFilter.index
            fxFilterEntity.filterId = fxFilter.filterId
            fxFilterEntity.startTime = fxFilter.startTime
            fxFilterEntity.endTime = fxFilter.endTime
            fxFilterEntity.filterPath = fxFilter.filterPath
            fxFilterEntity.type = fxFilter.type
            // filterPower is copied only for type 0. For any other type, the previously stored
            // power is kept.
            if (fxFilter.type == 0) {
                fxFilterEntity.filterPower = fxFilter.filterPower
            }
            fxFilterEntity.filterGroupId = fxFilter.filterGroupId
        }
    }

    /**
     * @param start
     * @param end
     * @category 设置媒体片段起止时间
     */
    fun setStartEndTime(start: Int, end: Int) {
        // The inputs are playback-timeline times and are converted to raw source times through
        // getRealTime before they are stored. For example, setStartEndTime(1000, 3000) at speed 2
        // stores 2000 and 6000.
        this.startTime = getRealTime(start).toLong()
        this.endTime = getRealTime(end).toLong()
    }

    private fun getVariantTime(start: Long, end: Long): Int {
        // A new VariantSpeed is created, loaded from the points string, queried and released
        // within each call, so no curve state survives between calls. Every conversion therefore
        // parses videoPlayVariantSpeed again.
        val variantSpeed = VariantSpeed()
        variantSpeed.setPointsStr(videoPlayVariantSpeed)
        // The span is given as its raw start plus its raw length, end - start. A Long result is
        // narrowed to Int by toInt.
        val time = variantSpeed.getRealDurationMs(start, end - start)
        variantSpeed.release()
        return time.toInt()
    }

    /**
     * 原始时长到真实时长活动变速
     */
    private fun getVariantTime(duration: Int): Int {
        // This is the variant counterpart of dividing by the speed. It maps a raw position,
        // measured from zero, to its playback position, using the same create, parse, query and
        // release sequence.
        val variantSpeed = VariantSpeed()
        variantSpeed.setPointsStr(videoPlayVariantSpeed)
        val time = variantSpeed.getRealPtsMs(duration.toLong())
        variantSpeed.release()
        return time.toInt()
    }

    /**
     * 真实时长到原始时长活动变速
     */
    private fun getVariantRealTime(duration: Int): Int {
        val variantSpeed = VariantSpeed()
        variantSpeed.setPointsStr(videoPlayVariantSpeed)
        // This is the inverse mapping, the variant counterpart of multiplying by the speed. It
        // takes a playback position back to a raw source position.
        val time = variantSpeed.getRawPtsMs(duration.toLong())
        variantSpeed.release()
        return time.toInt()
    }

    // 根据原始查找真实时长，获取原时长所处位置
    fun getRealTime(duration: Int): Int {
        // Converts a playback time into a raw source time. For example, 3000 at speed 2 gives
        // 6000. getRealTime and getSpeedTime are inverses up to truncation.
        return if (!TextUtils.isEmpty(videoPlayVariantSpeed)) {
            getVariantRealTime(duration)
        } else {
            (duration * videoPlaySpeed).toInt()
        }
    }

    // 根据真实时长获取时长原始位置
    fun getSpeedTime(duration: Int): Int {
        // Converts a raw source time into a playback time. For example, 6000 at speed 2 gives
        // 3000. Both directions truncate, so a round trip can lose milliseconds: 1000 at speed 3
        // gives 333, and getRealTime(333) gives 999.
        return if (!TextUtils.isEmpty(videoPlayVariantSpeed)) {
            getVariantTime(duration)
        } else {
            (duration / videoPlaySpeed).toInt()
        }
    }

    override fun equals(other: Any?): Boolean {
        // The field list below does not include serialUUID or id, so two clips that differ only in
        // those values compare as equal. Any field added here must also be added to hashCode, so
        // that equal clips keep equal hashes.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MediaClip

        if (index != other.index) return false
        if (errCode != other.errCode) return false
        if (clipType != other.clipType) return false
        if (isTransCoded != other.isTransCoded) return false
        if (path != other.path) return false
        if (cacheImagePath != other.cacheImagePath) return false
        if (fileSize != other.fileSize) return false
        if (isMute != other.isMute) return false
        if (mediaClipType != other.mediaClipType) return false
        if (duration != other.duration) return false
        if (durationTmp != other.durationTmp) return false
        if (startTime != other.startTime) return false
        if (startTimeTmp != other.startTimeTmp) return false
        if (endTime != other.endTime) return false
        if (endTimeTmp != other.endTimeTmp) return false
        if (ffmpegStartTime != other.ffmpegStartTime) return false
        if (isNewEngineHeadTailText != other.isNewEngineHeadTailText) return false
        if (newEngineHeadEffectPath != other.newEngineHeadEffectPath) return false
        if (newEngineHeadEffectText != other.newEngineHeadEffectText) return false
        if (videoSound != other.videoSound) return false
        if (video_w != other.video_w) return false
        if (video_h != other.video_h) return false
        if (video_w_real != other.video_w_real) return false
        if (video_h_real != other.video_h_real) return false
        if (video_w_real_cache_image != other.video_w_real_cache_image) return false
        if (video_h_real_cache_image != other.video_h_real_cache_image) return false
        if (video_rotate != other.video_rotate) return false
        if (picWidth != other.picWidth) return false
        if (picHeight != other.picHeight) return false
        if (rotation != other.rotation) return false
        // The matrix is a FloatArray, so its contents are compared with contentEquals. Comparing
        // with != would check only the array reference.
        if (!lastMatrixValue.contentEquals(other.lastMatrixValue)) return false
        if (lastRotation != other.lastRotation) return false
        if (isFFRotation != other.isFFRotation) return false
        if (isAppendClip != other.isAppendClip) return false
        if (isAppendCover != other.isAppendCover) return false
        if (u3dEffectEntityPinP != other.u3dEffectEntityPinP) return false
        if (fxTransEntityNew != other.fxTransEntityNew) return false
        if (fxFilterEntity != other.fxFilterEntity) return false
        if (ffVideoRate != other.ffVideoRate) return false
        if (isVideoReverse != other.isVideoReverse) return false
        if (isCameraClip != other.isCameraClip) return false
        if (addMadiaClip != other.addMadiaClip) return false
        if (luminanceAdjustVal != other.luminanceAdjustVal) return false
        if (contrastAdjustVal != other.contrastAdjustVal) return false
        if (saturationAdjustVal != other.saturationAdjustVal) return false
        if (sharpnessAdjustVal != other.sharpnessAdjustVal) return false
        if (temperatureAdjustVal != other.temperatureAdjustVal) return false
        if (hueAdjustVal != other.hueAdjustVal) return false
        if (vignetteAdjustVal != other.vignetteAdjustVal) return false
        if (isVideoCollageClip != other.isVideoCollageClip) return false
        if (videoCollageEffectPath != other.videoCollageEffectPath) return false
        if (isAudioValid != other.isAudioValid) return false
        // The lists are compared element by element, using each FxVideoCollageProperty's own
        // equals. A null list and an empty list are not equal.
        if (videoCollageProperties != other.videoCollageProperties) return false
        if (isClipMirrorH != other.isClipMirrorH) return false
        if (imageBKBlurValue != other.imageBKBlurValue) return false
        if (imageBKPath != other.imageBKPath) return false
        if (isUseColor != other.isUseColor) return false
        if (red_value != other.red_value) return false
        if (green_value != other.green_value) return false
        if (blue_value != other.blue_value) return false
        if (videoVolume != other.videoVolume) return false
        if (videoVolume_bak != other.videoVolume_bak) return false
        if (isOperateZoneClip != other.isOperateZoneClip) return false
        if (clipVideoWidth != other.clipVideoWidth) return false
        if (clipVideoHeight != other.clipVideoHeight) return false
        if (clipOldVideoWidth != other.clipOldVideoWidth) return false
        if (clipOldVideoHeight != other.clipOldVideoHeight) return false
        if (videoPlaySpeed != other.videoPlaySpeed) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (fxDuration != other.fxDuration) return false
        // The display times are compared after setter rounding, so values that differ only below
        // one millisecond usually compare as equal.
        if (gVideoClipStartTime != other.gVideoClipStartTime) return false
        if (gVideoClipEndTime != other.gVideoClipEndTime) return false
        if (hasEffect != other.hasEffect) return false
        if (effectID != other.effectID) return false
        if (effectPath != other.effectPath) return false
        if (effectMode != other.effectMode) return false
        if (effectDuration != other.effectDuration) return false
        if (hasFiterEffect != other.hasFiterEffect) return false
        if (fiterEffectID != other.fiterEffectID) return false
        if (filterEffectPath != other.filterEffectPath) return false
        // TAG is the same constant string on every instance, so this check never fails.
        if (TAG != other.TAG) return false

        return true
    }

    override fun toString(): String {
        // Lists the primary-constructor properties, printing lastMatrixValue's contents through
        // Arrays.toString. The body-declared state, such as textList, the card-point fields and
        // the display window, does not appear in the output.
        return "MediaClip(serialUUID=$serialUUID, id=$id, index=$index, errCode=$errCode, clipType=$clipType, isTransCoded=$isTransCoded, path=$path, cacheImagePath=$cacheImagePath, fileSize=$fileSize, isMute=$isMute, mediaClipType=$mediaClipType, mediaType=$mediaType, duration=$duration, durationTmp=$durationTmp, startTime=$startTime, startTimeTmp=$startTimeTmp, endTime=$endTime, endTimeTmp=$endTimeTmp, ffmpegStartTime=$ffmpegStartTime, isNewEngineHeadTailText=$isNewEngineHeadTailText, newEngineHeadEffectPath=$newEngineHeadEffectPath, newEngineHeadEffectText=$newEngineHeadEffectText, videoSound=$videoSound, video_w=$video_w, video_h=$video_h, video_w_real=$video_w_real, video_h_real=$video_h_real, video_w_real_cache_image=$video_w_real_cache_image, video_h_real_cache_image=$video_h_real_cache_image, video_rotate=$video_rotate, topleftXLoc=$topleftXLoc, topleftYLoc=$topleftYLoc, adjustWidth=$adjustWidth, adjustHeight=$adjustHeight, picWidth=$picWidth, picHeight=$picHeight, rotation=$rotation, lastMatrixValue=${Arrays.toString(lastMatrixValue)}, lastRotation=$lastRotation, isFFRotation=$isFFRotation, isAppendClip=$isAppendClip, isAppendCover=$isAppendCover, u3dEffectEntityPinP=$u3dEffectEntityPinP, fxTransEntityNew=$fxTransEntityNew, fxFilterEntity=$fxFilterEntity, ffVideoRate=$ffVideoRate, isVideoReverse=$isVideoReverse, isCameraClip=$isCameraClip, addMadiaClip=$addMadiaClip, luminanceAdjustVal=$luminanceAdjustVal, contrastAdjustVal=$contrastAdjustVal, saturationAdjustVal=$saturationAdjustVal, sharpnessAdjustVal=$sharpnessAdjustVal, temperatureAdjustVal=$temperatureAdjustVal, hueAdjustVal=$hueAdjustVal, shadowAdjustVal=$shadowAdjustVal, highLightAdjustVal=$highLightAdjustVal, vignetteAdjustVal=$vignetteAdjustVal, isVideoCollageClip=$isVideoCollageClip, videoCollageEffectPath=$videoCollageEffectPath, isAudioValid=$isAudioValid, videoCollageProperties=$videoCollageProperties, isClipMirrorH=$isClipMirrorH, imageBKBlurValue=$imageBKBlurValue, imageBKPath=$imageBKPath, isUseColor=$isUseColor, red_value=$red_value, green_value=$green_value, blue_value=$blue_value, videoVolume=$videoVolume, videoVolume_bak=$videoVolume_bak, isOperateZoneClip=$isOperateZoneClip, clipVideoWidth=$clipVideoWidth, clipVideoHeight=$clipVideoHeight, clipOldVideoWidth=$clipOldVideoWidth, clipOldVideoHeight=$clipOldVideoHeight, videoPlaySpeed=$videoPlaySpeed, videoPlayVariantSpeed=$videoPlayVariantSpeed, variantSpeedPosition=$variantSpeedPosition, isChangePitch=$isChangePitch, positionX=$positionX, positionY=$positionY, scale=$scale, mode=$mode, width=$width, height=$height, fxDuration=$fxDuration, hasEffect=$hasEffect, effectID=$effectID, effectPath=$effectPath, effectMode=$effectMode, effectDuration=$effectDuration, hasFiterEffect=$hasFiterEffect, fiterEffectID=$fiterEffectID, filterEffectPath=$filterEffectPath, fxIndex=$fxIndex, recycleScrollLeftPx=$recycleScrollLeftPx, leftThumbIndex=$leftThumbIndex, rightThumbIndex=$rightThumbIndex, isEnhance=$isEnhance, aiMosaicPathList=$aiMosaicPathList, aiWorkId=$aiWorkId, aiStates=$aiStates, isAiCreate=$isAiCreate, aiPath=$aiPath, aiStartTime=$aiStartTime, aiEndTime=$aiEndTime, aiType=$aiType)"
    }

    override fun hashCode(): Int {
        // Folds the same fields that equals compares, in the usual multiply-by-31 pattern, with 0
        // standing in for null values.
        var result = index
        result = 31 * result + errCode
        result = 31 * result + clipType
        result = 31 * result + isTransCoded.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + (cacheImagePath?.hashCode() ?: 0)
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + isMute.hashCode()
        result = 31 * result + (mediaClipType?.hashCode() ?: 0)
        result = 31 * result + duration.hashCode()
        result = 31 * result + durationTmp.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + startTimeTmp.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + endTimeTmp.hashCode()
        result = 31 * result + ffmpegStartTime.hashCode()
        result = 31 * result + isNewEngineHeadTailText.hashCode()
        result = 31 * result + (newEngineHeadEffectPath?.hashCode() ?: 0)
        result = 31 * result + (newEngineHeadEffectText?.hashCode() ?: 0)
        result = 31 * result + (videoSound?.hashCode() ?: 0)
        result = 31 * result + video_w
        result = 31 * result + video_h
        result = 31 * result + video_w_real
        result = 31 * result + video_h_real
        result = 31 * result + video_w_real_cache_image
        result = 31 * result + video_h_real_cache_image
        result = 31 * result + video_rotate
        result = 31 * result + picWidth
        result = 31 * result + picHeight
        result = 31 * result + rotation
        // Hashes the matrix by content, to match the contentEquals check in equals.
        result = 31 * result + lastMatrixValue.contentHashCode()
        result = 31 * result + lastRotation
        result = 31 * result + isFFRotation.hashCode()
        result = 31 * result + isAppendClip.hashCode()
        result = 31 * result + isAppendCover.hashCode()
        result = 31 * result + (u3dEffectEntityPinP?.hashCode() ?: 0)
        result = 31 * result + (fxTransEntityNew?.hashCode() ?: 0)
        result = 31 * result + fxFilterEntity.hashCode()
        result = 31 * result + ffVideoRate
        result = 31 * result + isVideoReverse.hashCode()
        result = 31 * result + isCameraClip.hashCode()
        result = 31 * result + addMadiaClip
        result = 31 * result + luminanceAdjustVal.hashCode()
        result = 31 * result + contrastAdjustVal.hashCode()
        result = 31 * result + saturationAdjustVal.hashCode()
        result = 31 * result + sharpnessAdjustVal.hashCode()
        result = 31 * result + temperatureAdjustVal.hashCode()
        result = 31 * result + hueAdjustVal.hashCode()
        result = 31 * result + vignetteAdjustVal.hashCode()
        result = 31 * result + isVideoCollageClip.hashCode()
        result = 31 * result + (videoCollageEffectPath?.hashCode() ?: 0)
        result = 31 * result + isAudioValid.hashCode()
        result = 31 * result + (videoCollageProperties?.hashCode() ?: 0)
        result = 31 * result + isClipMirrorH.hashCode()
        result = 31 * result + imageBKBlurValue
        result = 31 * result + (imageBKPath?.hashCode() ?: 0)
        result = 31 * result + isUseColor.hashCode()
        result = 31 * result + red_value.hashCode()
        result = 31 * result + green_value.hashCode()
        result = 31 * result + blue_value.hashCode()
        result = 31 * result + videoVolume
        result = 31 * result + videoVolume_bak
        result = 31 * result + isOperateZoneClip.hashCode()
        result = 31 * result + clipVideoWidth
        result = 31 * result + clipVideoHeight
        result = 31 * result + clipOldVideoWidth
        result = 31 * result + clipOldVideoHeight
        result = 31 * result + videoPlaySpeed.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + fxDuration.hashCode()
        result = 31 * result + gVideoClipStartTime.hashCode()
        result = 31 * result + gVideoClipEndTime.hashCode()
        result = 31 * result + hasEffect.hashCode()
        result = 31 * result + effectID
        result = 31 * result + (effectPath?.hashCode() ?: 0)
        result = 31 * result + effectMode
        result = 31 * result + effectDuration.hashCode()
        result = 31 * result + hasFiterEffect.hashCode()
        result = 31 * result + fiterEffectID
        result = 31 * result + (filterEffectPath?.hashCode() ?: 0)
        // Adds the same constant for every instance, so it shifts every hash equally without
        // telling clips apart.
        result = 31 * result + TAG.hashCode()
        return result
    }


}
