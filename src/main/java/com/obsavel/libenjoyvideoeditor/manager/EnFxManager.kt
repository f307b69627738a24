/*
 * Keeps the editor's effect, filter, transition and layer-order codes in one singleton, along with
 * helpers that convert between them and build shuffled transition sequences. The ids fall into
 * bands: global effects sit below 1000, global filters are 1001..1006 (below 2000), and local
 * transitions are 2001..2015. getFxOrderFromId turns an effect or filter id into a layer number,
 * and getFxTransIdByPosition turns a position number into a transition id. getTransKey and
 * getFilterKey turn ids into string keys, returning null when there is none.
 * getALLValuesThemeTrans builds arrays of transition numbers 1..count with getSequence and
 * checkValues, and because it draws from java.util.Random the output differs from call to call.
 */
package com.obsavel.libenjoyvideoeditor.manager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import java.io.File
import java.util.Random

/**
 * As a Kotlin object there is one instance per class loader, so glViewWidth, glViewHeight and
 * mediaController are shared by every caller; no method in this object reads them.
 */
object EnFxManager {
    @JvmField
    var glViewWidth: Int = 0
    @JvmField
    var glViewHeight: Int = 0
    /**
     * android视频编辑引擎
     */
    var mediaController: EnMediaController? = null

    const val MOVE_NONE = 0
    const val MOVE_RANDOM = 1
    const val MOVE_RANDOM_NOT_SQUARE = 2
    const val MOVE_ALLLEFT = 3

    /**
     * 特效操作模式：自动特效，自动转场
     */
    enum class AutoOperate {
        FX_AUTO, TR_AUTO
    }
    /**
     * 设置未选中的操作类型
     */
    enum class AutoOperateType {
        SET_ALL_AUTO_VALUES,//设置全部为所有的值
        SET_ALL_SELECT_VALUES,//设置全部为选中的值
        SET_ONE_SELECT_VALUES,//设置选中的位置为所有的值
        SET_ALL_NULL,//设置全部为空
        SET_ONE_SELECT_NULL//设置选中的位置为空值
    }

    /**
     * 值是否有效
     * index 是否为第一个
     * checkResult 验证值
     * 数组为空时返回false；没有重复返回true，如果有重复返回false
     */
    private fun checkValues(
            index: Int,
            checkResult: Int,
            checkValues: IntArray?
    ): Boolean {
        // A null or zero-length array returns false before any element is read. With index 0, any
        // candidate passes on a non-empty array. With index 1, the candidate is compared only with
        // element 0. getALLValuesThemeTrans always passes 1, so on [2,0] a candidate of 2 fails
        // and 3 passes.
        return checkValues != null
                && checkValues.size != 0
                && (index == 0
                || checkValues[index - 1] != checkResult)
    }

    /**
     * 自动生成位置不定的序列
     *
     * param sequence 存放序列的数组
     * param total　 参与打乱的元素个数
     * return 打乱后的数组
     */
    private fun getSequence(sequence: IntArray, total: Int): IntArray {
        // A new Random on each call, so two calls with the same input usually give different
        // orders.
        val random: Random = Random()
        var tempIndex = 0
        // Each position i in 0 until total is swapped with a position drawn from 0 until total, so
        // only the first total entries move and entries at index total or later keep their place.
        // When total is 0 the loop does not run, so nextInt(0) is never called. Example: [1,2,3]
        // with draws 2,2,0 becomes [3,2,1], then [3,1,2], then [2,1,3].
        for (i in 0..total - 1) {
            tempIndex = random.nextInt(total)
            val temp = sequence[i]
            sequence[i] = sequence[tempIndex]
            sequence[tempIndex] = temp
        }
        // Returns the same array it was given, shuffled in place rather than copied.
        return sequence
    }

    /**
     * 产生转场的序列号
     * all 序列长度
     * count 可用的转场数量
     * 先按count分成若干完整的组，每组包含1..count，整体打乱；
     * 剩余不满一组的位置再随机补充转场值
     */
    fun getALLValuesThemeTrans(all: Int, count: Int): IntArray {
        //如果为0个转场，那么返回1
        if (count == 0) return intArrayOf(1)
        // Reached only when count is not 0, because count 0 has already returned [1] whatever all
        // is, so the division and modulo below never divide by zero. The array starts zero-filled.
        // A negative all makes IntArray throw, and all 0 yields an empty array because both
        // groupCount and lastGroupCount are then 0.
        val trans = IntArray(all)
        //分割为N份，每份都有count个转场
        val groupCount = all / count
        //剩下不满足一个count的位置
        val lastGroupCount = all % count
        //分组生成序列
        for (groupIndex in 0..groupCount - 1) {
            //生成一个count大小的组保存数据123456789
            for (index in 0..count - 1) {
                //值小于999时正常递增，否则跳过999
                if (index + 1 < 999) {
                    // Group slot groupIndex*count+index gets index+1, so each complete group holds
                    // 1..count once before shuffling. Example: all 7, count 3 fills
                    // [1,2,3,1,2,3,0].
                    trans[groupIndex * count + index] = index + 1
                } else {
                    // The value 999 is never produced: index 998 gives 1000 and index 999 gives
                    // 1001. With count 1000 a group therefore holds 1..998, 1000 and 1001.
                    trans[groupIndex * count + index] = index + 2
                }
            }
        }
        //打乱完整分组部分的序列
        val group1 = getSequence(trans, count * groupCount)
        //如果没有剩余的位置，直接返回值即可
        if (lastGroupCount == 0) {
            //返回值
            return group1
        } else {
            //如果有剩余的位置，那么随机生成剩下的转场值

            val lastGroup = IntArray(lastGroupCount)
            // Tail values are drawn independently of the complete groups, so a tail value can
            // repeat values that appear anywhere in the shuffled part.
            val random = Random()
            var tempValue = 0
            var index: Int = 0
            // Loops until lastGroupCount values are accepted, and a rejected draw simply retries.
            // The loop can finish because a tail exists only when count is at least 2 (all % 1 is
            // always 0), so a value different from the first tail value is always available.
            // Example: all 8, count 5 gives one group and 3 tail slots; [2,4,4] can occur but
            // [2,4,2] cannot.
            while (true) {
                // nextInt(count) + 1 yields 1..count, the same range used by the complete groups
                // before the 999 shift applies.
                tempValue = random.nextInt(count) + 1
                // The same 999 skip used for the complete groups, so tail values come from the
                // same set: 1..998 plus 1000..count+1.
                if (tempValue >= 999) {
                    tempValue++
                }
                if (tempValue != 0) {
                    //新值不能和剩余组的第一个值相同
                    if (checkValues(
                            1,
                            tempValue,
                            lastGroup
                    )
                    ) {
                        // The first draw is always accepted because lastGroup[0] is still 0 and
                        // every draw is at least 1. After that lastGroup[0] is fixed, and later
                        // draws are compared only with it, not with each other.
                        lastGroup[index++] = tempValue
                    }
                }
                //如果最后的数量达到需要的值
                if (index == lastGroupCount) {
                    //将剩余的组追加到序列后面
                    for (j in 0..lastGroupCount - 1) {
                        // The tail goes directly after the shuffled groups, at indexes
                        // count*groupCount up to all-1. group1 is the same array as trans, so this
                        // fills its remaining zero slots.
                        group1[count * groupCount + j] = lastGroup[j]
                    }
                    for (k in 0..group1.size - 1) {
                    }
                    break
                }
            }
            // Example result for all 7, count 3: a shuffle such as [2,3,1,1,3,2] followed by one
            // random value in 1..3.
            return group1
        }
    }

    /**
     * 引擎2特效配置文件路径：/{fxId}.videofx
     */
    fun getEngine2PathName(fxId: Int): String {
        // The platform separator is prefixed and no directory is included, so the result is a
        // relative name to append to a folder path. On Android, fxId 12 gives "/12.videofx".
        return File.separator + fxId + ".videofx"
    }

    /**
     * 引擎2特效资源文件路径：/{fxId}.webp
     */
    fun getEngine2PathWebpName(fxId: Int): String {
        // Same form as getEngine2PathName but with the .webp extension; fxId 12 gives "/12.webp"
        // on Android.
        return File.separator + fxId + ".webp"
    }

    /**
     * Runs the theme clearing step before the subtitle-effect clearing step, using the overload
     * without arguments.
     */
    fun init() {
        clearThemeFromU3dPath()
        clearSubtitleFxFromU3dPath()
    }

    @JvmStatic
    fun clearThemeFromU3dPath() {
    }

    fun clearSubtitleFxFromU3dPath() {
    }

    /**
     * An overload taking a nullable path. init calls the version without arguments, not this one.
     */
    fun clearSubtitleFxFromU3dPath(u3dPath: String?) {
    }

    /**
     * getTransKey and getFilterKey return null for both -1 and 0 before their when is checked. In
     * getFxOrderFromId, 0 maps explicitly to FX_ZORDER_EFFECT, and -1 falls through to the default
     * of 1, which is the same layer.
     */
    const val FX_ID_INVALID: Int = -1
    const val FX_ID_NONE: Int = 0
    //视频画面编辑：卷积矩阵边缘检测
    const val FX_ID_GLOBAL_EFFECT_EDGE: Int = 1
    //视频画面编辑：灰度
    const val FX_ID_GLOBAL_EFFECT_GRAY: Int = 2
    //视频画面编辑：Wave波浪效果
    const val FX_ID_GLOBAL_EFFECT_WAVE: Int = 3
    //视频画面编辑：普通文字
    const val FX_ID_GLOBAL_EFFECT_TEXT: Int = 4
    //视频画面编辑：内置贴纸
    const val FX_ID_GLOBAL_EFFECT_STICKER: Int = 5
    //视频画面编辑：我的贴图
    const val FX_ID_GLOBAL_EFFECT_DRAW_STICKER = 6
    //视频画面编辑：水印贴图
    const val FX_ID_GLOBAL_EFFECT_WATERMARK_STICKER: Int = 7
    //视频画面编辑：主题贴图
    const val FX_ID_GLOBAL_EFFECT_THEME_STICKER: Int = 8
    //视频画面编辑：Sepia暖色调色彩增强效果
    const val FX_ID_GLOBAL_EFFECT_SEPIA: Int = 9
    //视频画面编辑：素描
    const val FX_ID_GLOBAL_EFFECT_SKETCH: Int = 10
    //视频画面编辑：Georgia
    const val FX_ID_GLOBAL_EFFECT_GEORGIA: Int = 11
    //视频画面编辑：Sahara撒哈拉
    const val FX_ID_GLOBAL_EFFECT_SAHARA: Int = 12
    //视频画面编辑：Polaroid复古√
    const val FX_ID_GLOBAL_EFFECT_POLAROID: Int = 13
    //视频画面编辑：渐变天空，Retro
    const val FX_ID_GLOBAL_EFFECT_RETRO: Int = 14
    //视频画面编辑：进场渐白，
    const val FX_ID_GLOBAL_EFFECT_FLASHWHITE: Int = 15
    //视频画面编辑：进场渐黑效果
    const val FX_ID_GLOBAL_EFFECT_FLASHBLACK: Int = 16
    //视频画面编辑：Monochrome单色模式效果
    const val FX_ID_GLOBAL_EFFECT_MONOCHROME: Int = 17
    //视频画面编辑：Vignette暗角效果
    const val FX_ID_GLOBAL_EFFECT_VIGNETTE: Int = 19
    //视频画面编辑：LookUp效果，提升色彩饱和度
    const val FX_ID_GLOBAL_EFFECT_LOOKUP: Int = 18
    //视频画面编辑：Tonecurve色调曲线控制效果
    const val FX_ID_GLOBAL_EFFECT_TONECURVE: Int = 20
    //视频画面编辑：OilPainting油画效果
    const val FX_ID_GLOBAL_EFFECT_OILPAINTING: Int = 21
    //视频画面编辑：Edge边缘检测效果
    const val FX_ID_GLOBAL_EFFECT_EDGEEMBOSS: Int = 22
    //视频画面编辑：Pink樱花粉效果
    const val FX_ID_GLOBAL_EFFECT_PINKEFFECT: Int = 23
    //视频画面编辑：JNIStyle日系风格效果
    const val FX_ID_GLOBAL_EFFECT_JAPANSTYLEEFFECT: Int = 24
    //视频画面编辑：OldPhoto老照片效果
    const val FX_ID_GLOBAL_EFFECT_OLDPHOTOEFFECT: Int = 25
    //视频画面编辑：StandardEmboss标准浮雕效果
    const val FX_ID_GLOBAL_EFFECT_STANDARDEMBOSSEFFECT: Int = 26
    //视频画面编辑：Block方格效果
    const val FX_ID_GLOBAL_EFFECT_BLOCKEFFECT: Int = 27
    //视频画面编辑：HDR效果
    const val FX_ID_GLOBAL_EFFECT_HDREFFECT: Int = 28
    //视频画面编辑：Oldtv老电视效果
    const val FX_ID_GLOBAL_EFFECT_OLDTVEFFECT: Int = 29
    //视频画面编辑：Nashville效果
    const val FX_ID_GLOBAL_EFFECT_NASHVILLEEFFECT: Int = 30
    //视频画面编辑：LordKelvin效果
    const val FX_ID_GLOBAL_EFFECT_LORDKEVINEFFECT: Int = 31
    //视频画面编辑：F1977效果
    const val FX_ID_GLOBAL_EFFECT_F1977EFFECT: Int = 32
    //视频画面编辑：Xproii效果
    const val FX_ID_GLOBAL_EFFECT_XPROIIEFFECT: Int = 33
    //视频画面编辑：WALDENEFFECT效果
    const val FX_ID_GLOBAL_EFFECT_WALDENEFFECT: Int = 34
    //视频画面编辑：LomoEffect效果
    const val FX_ID_GLOBAL_EFFECT_LOMOEFFECT: Int = 35
    //视频画面编辑：ValenciaEffect效果
    const val FX_ID_GLOBAL_EFFECT_VALENCIAEFFECT: Int = 36
    //视频画面编辑：AmaroEffect效果
    const val FX_ID_GLOBAL_EFFECT_AMAROEFFECT: Int = 37
    //视频画面编辑：HudsonEffect效果
    const val FX_ID_GLOBAL_EFFECT_HUDSONEFFECT: Int = 38
    //视频画面编辑：RiseEffect效果
    const val FX_ID_GLOBAL_EFFECT_RISEEFFECT: Int = 39
    //视频画面编辑：SierraEffect效果
    const val FX_ID_GLOBAL_EFFECT_SIERRAEFFECT: Int = 40
    //视频画面编辑：BrannanEffect效果
    const val FX_ID_GLOBAL_EFFECT_BRANNANEFFECT: Int = 41
    //视频画面编辑：EarlybirdEffect效果
    const val FX_ID_GLOBAL_EFFECT_EARLYBIRDEFFECT: Int = 42
    //视频画面编辑：SutroEffect效果
    const val FX_ID_GLOBAL_EFFECT_SUTROEFFECT: Int = 43
    //视频画面编辑：ToasterEffect效果
    const val FX_ID_GLOBAL_EFFECT_TOASTEREFFECT: Int = 44
    //视频画面编辑：HefeEffect效果
    const val FX_ID_GLOBAL_EFFECT_HEFEEFFECT: Int = 45
    //视频画面编辑：主题特效3D(比如：招财金哥，春晚等)
    const val FX_ID_GLOBAL_EFFECT_THEME_U3D: Int = 46
    //视频画面编辑：贴图特效3D(比如：红包)
    const val FX_ID_GLOBAL_EFFECT_FX_U3D: Int = 47
    //视频画面编辑：GIF贴图特效3D(比如：表情包，牛头等)
    const val FX_ID_GLOBAL_EFFECT_GIF_STICKER: Int = 48
    //视频画面编辑：马赛克
    const val FX_ID_GLOBAL_EFFECT_MOSAIC: Int = 49
    //视频画面编辑：动态字幕
    const val FX_ID_GLOBAL_EFFECT_DYNAL_TEXT: Int = 50
    //视频画面编辑：升级版 标记 贴图：箭头 贴图：水印
    const val FX_ID_GLOBAL_EFFECT_MARK: Int = 51
    //视频画面编辑：特效调整 色温调节/亮度/对比度/饱和度/HDR
    const val FX_ID_GLOBAL_EFFECT_ADJUST_FILTER: Int = 52
    //视频画面编辑：视频贴纸
    const val FX_ID_GLOBAL_EFFECT_VIDEO_STICKER: Int = 53
    //视频画面编辑：BK图片
    const val FX_ID_GLOBAL_EFFECT_IMAGE_BK: Int = 54
    //视频画面编辑：视频的字幕风格
    const val FX_ID_GLOBAL_EFFECT_SUBTITLE_STYLE: Int = 55
    //视频画面编辑：开启水印保护
    const val FX_ID_GLOBAL_EFFECT_PROTECTWATERMARK: Int = 56
    //全局滤镜
    const val FX_ID_GLOBAL_EFFECT_GLOBAL_FILTER: Int = 57
    //马赛克类型编辑
    const val FX_ID_GLOBAL_EFFECT_MOSAIC_FX: Int = 58
    //视频增强滤镜
    const val FX_ID_GLOBAL_EFFECT_VIDEOENHANCE_FILTER: Int = 90
    //全局特效id的上限
    const val FX_ID_GLOBAL_EFFECT_END: Int = 1000
    //全局滤镜
    const val FX_ID_GLOBAL_FILTER_GEORGIA: Int = 1001
    /**
     * All six filter ids sit between FX_ID_GLOBAL_EFFECT_END (1000) and FX_ID_GLOBAL_FILTER_END
     * (2000). getFxOrderFromId sends them all to FX_ZORDER_GLOBALEFFECT, but getFilterKey has no
     * entry for them, only for the effect ids with the same names: 11 gives "georgia", while 1001
     * gives null.
     */
    const val FX_ID_GLOBAL_FILTER_POLAROID: Int = 1002
    const val FX_ID_GLOBAL_FILTER_RETRO: Int = 1003
    const val FX_ID_GLOBAL_FILTER_SEPIA: Int = 1004
    const val FX_ID_GLOBAL_FILTER_SKETCH: Int = 1005
    const val FX_ID_GLOBAL_FILTER_SAHARA: Int = 1006
    //全局滤镜id的上限
    const val FX_ID_GLOBAL_FILTER_END: Int = 2000
    //各类属性默认层
    const val FX_ZORDER_GLOBALEFFECT: Int = 0
    //特效层
    const val FX_ZORDER_EFFECT: Int = 1
    //标示层
    const val FX_ZORDER_LOGO: Int = 2
    //贴图层
    const val FX_ZORDER_DRAW_STICKER: Int = 3
    //我的贴图
    const val FX_ZORDER_STICKER: Int = 4
    //GIF层
    const val FX_ZORDER_GIF_STICKER: Int = 5
    //字幕层标签
    const val FX_ZORDER_SUBTITLE_STYLE: Int = 6
    //普通文字标签
    const val FX_ZORDER_TEXT: Int = 7
    //3D图片特效层
    const val FX_ZORDER_FX_U3D: Int = 8
    //主题标签
    const val FX_ZORDER_THEME_STICKER: Int = 9
    //3D特效层
    const val FX_ZORDER_THEME_U3D: Int = 10
    //动态字幕
    const val FX_ZORDER_DYNAL_TEXT: Int = 11
    //标记贴纸
    const val FX_ZORDER_MARK_STICKER: Int = 12
    //水印
    const val FX_ZORDER_WATERMARK_STICKER: Int = 13
    //马赛克
    const val FX_ZORDER_MOSAIC: Int = 14
    //视频贴纸
    const val FX_ZORDER_VIDEO_STICKER: Int = 15
    //bk图片
    const val FX_ZORDER_IMAGEBK: Int = 16
    //水印保护
    const val FX_ZORDER_PROTECTWATERMARK: Int = 17
    //特效类型时的声音普通特效特色
    const val FX_SOUND_TYPE_GLOBAL: Int = 1
    //特效类型时的声音,表示中间时间转场特效
    const val FX_SOUND_TYPE_LOCAL: Int = 2
    //3D主题特效类型
    const val FX_U3D_THEME_TYPE: Int = 0
    //3D字幕特效类型
    const val FX_U3D_SUBTITLE_TYPE: Int = 1
    //小马过快河等3D特效类型
    const val FX_U3D_FX_TYPE: Int = 2

    //3D局部特效类型
    const val FX_U3D_FX_LOCAL_TYPE: Int = 3
    //马赛克特效
    const val FX_SOUND_TYPE_MOSAIC: Int = 4
    //淡入淡出转场
    const val FX_ID_LOCAL_TRANS_FADE: Int = 2001
    //广告牌转场
    const val FX_ID_LOCAL_TRANS_BILLBOARD: Int = 2002
    //百叶窗转场
    const val FX_ID_LOCAL_TRANS_BAIYECHUANG: Int = 2003
    //翻转转场
    const val FX_ID_LOCAL_TRANS_FLIP: Int = 2004
    //闪白转场
    const val FX_ID_LOCAL_TRANS_SHANBAI: Int = 2005
    //从左向右滑动转场
    const val FX_ID_LOCAL_TRANS_SLIDE_LR: Int = 2006
    //ZOOM IN两个
    const val FX_ID_LOCAL_TRANS_ZOOM_IN: Int = 2007
    //FlashBlack
    const val FX_ID_LOCAL_TRANS_FLASHBLACK: Int = 2008
    //从右向左滑动转场
    const val FX_ID_LOCAL_TRANS_SLIDE_RL: Int = 2009
    //溶解转场
    const val FX_ID_LOCAL_TRANS_DISSOLVE: Int = 2010
    //闪黑转场
    const val FX_ID_LOCAL_TRANS_SHANHEI: Int = 2011
    //马赛克溶解转场
    const val FX_ID_LOCAL_TRANS_DISSOLVE_MOSAICS: Int = 2012
    //百叶窗溶解转场
    const val FX_ID_LOCAL_TRANS_DISSOLVE_BLIND: Int = 2013
    //倒计时特效
    const val FX_ID_LOCAL_TRANS_CLOCK_SHOW: Int = 2014
    //圆形展开效果
    const val FX_ID_LOCAL_TRANS_ROUND_SHOW: Int = 2015

    const val FX_MODE_NORMAL: Int = 0
    const val FX_MODE_U3D: Int = 1

    const val THEME_TYPE_3D_FXTHEMEID_NONE: Int = 0
    const val THEME_TYPE_FILE_FXTHEMEID_FADE: Int = 1

    const val MAX_TEXT_OUTLINE_VALUE: Int = 24

    /**
     * These hard-code "/" and equal getEngine2PathName(1) and getEngine2PathWebpName(1) only where
     * File.separator is "/", as on Android.
     */
    const val Engine_2_PATH_NAME: String = "/1.videofx"
    const val Engine_2_PATH_WEBP_NAME: String = "/1.webp"
    const val Engine_3_PATH_NAME: String = "/config.json"

    @JvmStatic
    fun getFxOrderFromId(effectId: Int): Int {
        // The default 1 equals FX_ZORDER_EFFECT, so any id without a branch lands on the effect
        // layer. That covers 58, 90, -1 and every transition id 2001..2015. No id maps to
        // FX_ZORDER_LOGO (2) here.
        var outOrder = 1
        when (effectId) {
            // FX_ID_NONE is listed explicitly, but it gets the same value the default would give.
            FX_ID_NONE -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //普通文字
            FX_ID_GLOBAL_EFFECT_TEXT -> {
                // Overlay-type ids each get their own layer above the filter layers. Examples:
                // text 4 gives 7, dynamic text 50 gives 11, mosaic 49 gives 14, mark 51 gives 12.
                outOrder = FX_ZORDER_TEXT
            }
        //动态字幕
            FX_ID_GLOBAL_EFFECT_DYNAL_TEXT -> {
                outOrder = FX_ZORDER_DYNAL_TEXT
            }
        //字幕
            FX_ID_GLOBAL_EFFECT_SUBTITLE_STYLE -> {
                outOrder = FX_ZORDER_SUBTITLE_STYLE
            }
        //内置贴纸
            FX_ID_GLOBAL_EFFECT_STICKER -> {
                outOrder = FX_ZORDER_STICKER
            }
        //GIF贴图
            FX_ID_GLOBAL_EFFECT_GIF_STICKER -> {
                outOrder = FX_ZORDER_GIF_STICKER
            }
        //马赛克
            FX_ID_GLOBAL_EFFECT_MOSAIC -> {
                outOrder = FX_ZORDER_MOSAIC
            }
        //标记贴图：箭头，填文字等
            FX_ID_GLOBAL_EFFECT_MARK -> {
                outOrder = FX_ZORDER_MARK_STICKER
            }
            // Draw sticker 6 gives layer 3 and built-in sticker 5 gives layer 4, so the
            // FX_ZORDER_DRAW_STICKER and FX_ZORDER_STICKER layers cross the pairing their comments
            // suggest.
            FX_ID_GLOBAL_EFFECT_DRAW_STICKER -> {
                outOrder = FX_ZORDER_DRAW_STICKER
            }
            FX_ID_GLOBAL_EFFECT_WATERMARK_STICKER -> {
                outOrder = FX_ZORDER_WATERMARK_STICKER
            }
        //视频贴纸
            FX_ID_GLOBAL_EFFECT_VIDEO_STICKER -> {
                outOrder = FX_ZORDER_VIDEO_STICKER
            }
        //主题特效的风格
            FX_ID_GLOBAL_EFFECT_THEME_U3D -> {
                outOrder = FX_ZORDER_THEME_U3D
            }
        //特效贴纸的风格
            FX_ID_GLOBAL_EFFECT_FX_U3D -> {
                outOrder = FX_ZORDER_FX_U3D
            }
        //主题贴图的风格
            FX_ID_GLOBAL_EFFECT_THEME_STICKER -> {
                outOrder = FX_ZORDER_THEME_STICKER
            }
        //FlashWhite效果
            FX_ID_GLOBAL_EFFECT_FLASHWHITE -> {
                // The flash effects 15 and 16 go to the effect layer (1), while the colour effects
                // around them (9..14 and 17..23) go to layer 0.
                outOrder = FX_ZORDER_EFFECT
            }
        //Flashblack效果
            FX_ID_GLOBAL_EFFECT_FLASHBLACK -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //卷积矩阵边缘检测 效果
            FX_ID_GLOBAL_EFFECT_EDGE -> {
                // Layer 0 is shared by edge 1, gray 2, wave 3, ids 9..14, ids 17..23, filter ids
                // 1001..1006 and adjust filter 52.
                outOrder = FX_ZORDER_GLOBALEFFECT
            }
        //灰度效果
            FX_ID_GLOBAL_EFFECT_GRAY -> {
                outOrder = FX_ZORDER_GLOBALEFFECT
            }
        //全局Wave波浪效果
            FX_ID_GLOBAL_EFFECT_WAVE -> {
                outOrder = FX_ZORDER_GLOBALEFFECT
            }
        //全局Sepia暖色调色彩增强效果
            FX_ID_GLOBAL_EFFECT_SEPIA -> {
                outOrder = FX_ZORDER_GLOBALEFFECT
            }
        //素描
            FX_ID_GLOBAL_EFFECT_SKETCH -> {
                outOrder = FX_ZORDER_GLOBALEFFECT
            }
        //Georgia
            FX_ID_GLOBAL_EFFECT_GEORGIA -> {
                outOrder = FX_ZORDER_GLOBALEFFECT
            }
        //Sahara撒哈拉
            FX_ID_GLOBAL_EFFECT_SAHARA -> {
                outOrder = FX_ZORDER_GLOBALEFFECT
            }
        //Polaroid复古√
            FX_ID_GLOBAL_EFFECT_POLAROID -> {
                outOrder = FX_ZORDER_GLOBALEFFECT
            }
        //渐变天空，Retro
            FX_ID_GLOBAL_EFFECT_RETRO -> {
                outOrder = FX_ZORDER_GLOBALEFFECT
            }
        //Monochrome单色模式效果
            FX_ID_GLOBAL_EFFECT_MONOCHROME -> {
                outOrder = FX_ZORDER_GLOBALEFFECT
            }
        //Vignette暗角效果
            FX_ID_GLOBAL_EFFECT_VIGNETTE -> {
                outOrder = FX_ZORDER_GLOBALEFFECT
            }
        //LookUp效果，提升色彩饱和度
            FX_ID_GLOBAL_EFFECT_LOOKUP -> {
                outOrder = FX_ZORDER_GLOBALEFFECT
            }
        //Tonecurve色调曲线控制效果
            FX_ID_GLOBAL_EFFECT_TONECURVE -> {
                outOrder = FX_ZORDER_GLOBALEFFECT
            }
        //OilPainting油画效果
            FX_ID_GLOBAL_EFFECT_OILPAINTING -> {
                outOrder = FX_ZORDER_GLOBALEFFECT
            }
        //Edge边缘检测效果
            FX_ID_GLOBAL_EFFECT_EDGEEMBOSS -> {
                outOrder = FX_ZORDER_GLOBALEFFECT
            }
        //Pink樱花粉效果
            FX_ID_GLOBAL_EFFECT_PINKEFFECT -> {
                outOrder = FX_ZORDER_GLOBALEFFECT
            }
        //全局滤镜和特效调整
            FX_ID_GLOBAL_FILTER_GEORGIA,
            FX_ID_GLOBAL_FILTER_POLAROID,
            FX_ID_GLOBAL_FILTER_RETRO,
            FX_ID_GLOBAL_FILTER_SEPIA,
            FX_ID_GLOBAL_FILTER_SKETCH,
            FX_ID_GLOBAL_FILTER_SAHARA,
            FX_ID_GLOBAL_EFFECT_ADJUST_FILTER -> {
                // Grouping several ids in one branch gives them all the global-effect layer.
                // Adding a new filter id here, and not only in the constants, is what keeps it off
                // the default layer 1.
                outOrder = FX_ZORDER_GLOBALEFFECT
            }
        //JNIStyle日系风格效果
            FX_ID_GLOBAL_EFFECT_JAPANSTYLEEFFECT -> {
                // Ids 24 through 45 all map to the effect layer (1), the same value the default
                // would give.
                outOrder = FX_ZORDER_EFFECT
            }
        //OldPhoto老照片效果
            FX_ID_GLOBAL_EFFECT_OLDPHOTOEFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //StandardEmboss标准浮雕效果
            FX_ID_GLOBAL_EFFECT_STANDARDEMBOSSEFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //Block方格效果
            FX_ID_GLOBAL_EFFECT_BLOCKEFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //HDR效果
            FX_ID_GLOBAL_EFFECT_HDREFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //Oldtv老电视效果
            FX_ID_GLOBAL_EFFECT_OLDTVEFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //Nashville效果
            FX_ID_GLOBAL_EFFECT_NASHVILLEEFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //LordKelvin效果
            FX_ID_GLOBAL_EFFECT_LORDKEVINEFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //F1977效果
            FX_ID_GLOBAL_EFFECT_F1977EFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //Xproii效果
            FX_ID_GLOBAL_EFFECT_XPROIIEFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //WALDENEFFECT效果
            FX_ID_GLOBAL_EFFECT_WALDENEFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //LomoEffect效果
            FX_ID_GLOBAL_EFFECT_LOMOEFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //ValenciaEffect效果
            FX_ID_GLOBAL_EFFECT_VALENCIAEFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //AmaroEffect效果
            FX_ID_GLOBAL_EFFECT_AMAROEFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //HudsonEffect效果
            FX_ID_GLOBAL_EFFECT_HUDSONEFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //RiseEffect效果
            FX_ID_GLOBAL_EFFECT_RISEEFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //SierraEffect效果
            FX_ID_GLOBAL_EFFECT_SIERRAEFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //BrannanEffect效果
            FX_ID_GLOBAL_EFFECT_BRANNANEFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //EarlybirdEffect效果
            FX_ID_GLOBAL_EFFECT_EARLYBIRDEFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //SutroEffect效果
            FX_ID_GLOBAL_EFFECT_SUTROEFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //ToasterEffect效果
            FX_ID_GLOBAL_EFFECT_TOASTEREFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //HefeEffect效果
            FX_ID_GLOBAL_EFFECT_HEFEEFFECT -> {
                outOrder = FX_ZORDER_EFFECT
            }
        //全局滤镜图
            FX_ID_GLOBAL_EFFECT_GLOBAL_FILTER -> {
                // The global filter id 57 goes to layer 1, unlike the 1001..1006 filter ids, which
                // go to layer 0.
                outOrder = FX_ZORDER_EFFECT
            }
        //视频保护水印
            FX_ID_GLOBAL_EFFECT_PROTECTWATERMARK -> {
                // Protect watermark 56 gives 17 and image background 54 gives 16, the two highest
                // layer numbers returned.
                outOrder = FX_ZORDER_PROTECTWATERMARK
            }
        //视频画面编辑：BK图片
            FX_ID_GLOBAL_EFFECT_IMAGE_BK -> {
                outOrder = FX_ZORDER_IMAGEBK
            }
        }
        // Example: wave 3 returns 0, japan style 24 returns 1, video sticker 53 returns 15, an
        // unknown 2010 returns 1.
        return outOrder
    }

    fun getFxTransIdByPosition(position: Int): Int {
        // Starts at -1, the value of FX_ID_INVALID, which is returned for every position without a
        // branch.
        var outId = -1
        when (position) {
            // Only positions 1, 12 and 15..21 are mapped. Positions 2..11, 13, 14, 0, negatives
            // and anything above 21 return -1.
            1 -> {
                outId = FX_ID_LOCAL_TRANS_DISSOLVE
            }
            21 -> {
                outId = FX_ID_LOCAL_TRANS_SHANHEI
            }
            12 -> {
                outId = FX_ID_LOCAL_TRANS_BAIYECHUANG
            }
            20 -> {
                outId = FX_ID_LOCAL_TRANS_SHANBAI
            }
            18 -> {
                // Position 18 gives 2009, which getTransKey turns into "sliderl".
                outId = FX_ID_LOCAL_TRANS_SLIDE_RL
            }
            19 -> {
                outId = FX_ID_LOCAL_TRANS_ZOOM_IN
            }
            17 -> {
                outId = FX_ID_LOCAL_TRANS_DISSOLVE_MOSAICS
            }
            15 -> {
                outId = FX_ID_LOCAL_TRANS_CLOCK_SHOW
            }
            16 -> {
                outId = FX_ID_LOCAL_TRANS_ROUND_SHOW
            }
        }
        // Every id returned here except -1 has a key in getTransKey, so
        // getTransKey(getFxTransIdByPosition(p)) is non-null for exactly these nine positions.
        // Example: 12 gives 2003, which gives "dissolveblind".
        return outId
    }

    fun getTransKey(transId: Int): String? {
        // Stays null for any id without a branch, and callers must handle that null.
        var transKey: String? = null
        // Rejects -1 (FX_ID_INVALID) and 0 (FX_ID_NONE) up front. The when below would also leave
        // them null, since neither has a branch.
        if (transId != -1 && transId != 0) {
            when (transId) {
            //百叶窗：FX_ID_LOCAL_TRANS_BAIYECHUANG
                FX_ID_LOCAL_TRANS_BAIYECHUANG -> {
                    // The blinds transition 2003 gets "dissolveblind", while
                    // FX_ID_LOCAL_TRANS_DISSOLVE_BLIND (2013) has no branch and returns null.
                    transKey = "dissolveblind"
            //闪白：FX_ID_LOCAL_TRANS_SHANBAI
                }
                FX_ID_LOCAL_TRANS_SHANBAI -> {
                    // Key strings are returned exactly as written, so renaming one changes what
                    // every caller receives for that id.
                    transKey = "flashwhite"
            //从右向左滑动：FX_ID_LOCAL_TRANS_SLIDE_RL
                }
                FX_ID_LOCAL_TRANS_SLIDE_RL -> {
                    transKey = "sliderl"
            //放大：FX_ID_LOCAL_TRANS_ZOOM_IN
                }
                FX_ID_LOCAL_TRANS_ZOOM_IN -> {
                    transKey = "zoomin"
            //溶解：FX_ID_LOCAL_TRANS_DISSOLVE
                }
                FX_ID_LOCAL_TRANS_DISSOLVE -> {
                    transKey = "dissolve"
            //闪黑：FX_ID_LOCAL_TRANS_SHANHEI
                }
                FX_ID_LOCAL_TRANS_SHANHEI -> {
                    // The key "flashblack" comes from 2011 (SHANHEI), not from 2008 (FLASHBLACK),
                    // which has no branch.
                    transKey = "flashblack"
            //马赛克溶解：FX_ID_LOCAL_TRANS_DISSOLVE_MOSAICS
                }
                FX_ID_LOCAL_TRANS_DISSOLVE_MOSAICS -> {
                    transKey = "dissolvemosaic"
            //CLOCK SHOW
                }
                FX_ID_LOCAL_TRANS_CLOCK_SHOW -> {
                    transKey = "clockshow"
            //ROUND SHOW
                }
                // Nine transition ids have keys. 2001, 2002, 2004, 2006, 2008 and 2013 return
                // null.
                FX_ID_LOCAL_TRANS_ROUND_SHOW -> transKey = "dissolveround"
            }
        }
        return transKey
    }

    fun getFilterKey(filterId: Int): String? {
        // Null is the result for any id without a branch, including ids 1..8, 46 and above, and
        // 1001..1006.
        var filterKey: String? = null
        // Same guard as getTransKey: -1 and 0 return null without checking the when.
        if (filterId != -1 && filterId != 0) {
            when (filterId) {
            //Sepia暖色调色彩增强效果
                FX_ID_GLOBAL_EFFECT_SEPIA -> {
                    // Every id from 9 to 45 has a key. Example: 30 gives "nashville", 45 gives
                    // "hefe".
                    filterKey = "sepia"
            //素描
                }
                FX_ID_GLOBAL_EFFECT_SKETCH -> {
                    filterKey = "sketch"
            //Georgia
                }
                FX_ID_GLOBAL_EFFECT_GEORGIA -> {
                    filterKey = "georgia"
            //Sahara撒哈拉
                }
                FX_ID_GLOBAL_EFFECT_SAHARA -> {
                    filterKey = "sahara"
            //Polaroid复古√
                }
                FX_ID_GLOBAL_EFFECT_POLAROID -> {
                    filterKey = "polaroid"
            //渐变天空，Retro
                }
                FX_ID_GLOBAL_EFFECT_RETRO -> {
                    filterKey = "retro"
            //FlashWhite效果
                }
                FX_ID_GLOBAL_EFFECT_FLASHWHITE -> {
                    filterKey = "flashwhite"
            //Monochrome单色模式效果
                }
                FX_ID_GLOBAL_EFFECT_MONOCHROME -> {
                    filterKey = "monochrome"
            //Flashblack和Vignette暗角效果都使用vignette
                }
                // Two ids share one key, so the mapping cannot be reversed: "vignette" could come
                // from 16 or 19.
                FX_ID_GLOBAL_EFFECT_FLASHBLACK, FX_ID_GLOBAL_EFFECT_VIGNETTE -> filterKey = "vignette"
            //LookUp效果，提升色彩饱和度
                FX_ID_GLOBAL_EFFECT_LOOKUP -> {
                    filterKey = "lookup"
            //Tonecurve色调曲线控制效果
                }
                FX_ID_GLOBAL_EFFECT_TONECURVE -> {
                    filterKey = "tonecurve"
            //OilPainting油画效果
                }
                FX_ID_GLOBAL_EFFECT_OILPAINTING -> {
                    filterKey = "oilpainting"
            //Edge边缘检测效果
                }
                FX_ID_GLOBAL_EFFECT_EDGEEMBOSS -> {
                    // Edge emboss 22 gets "edge", while FX_ID_GLOBAL_EFFECT_EDGE (1) returns null.
                    filterKey = "edge"
            //Pink樱花粉效果
                }
                FX_ID_GLOBAL_EFFECT_PINKEFFECT -> {
                    filterKey = "pink"
            //JNIStyle日系风格效果
                }
                FX_ID_GLOBAL_EFFECT_JAPANSTYLEEFFECT -> {
                    // Spellings such as "japenstyle" and "lordkevin" are returned exactly as
                    // written.
                    filterKey = "japenstyle"
            //OldPhoto老照片效果
                }
                FX_ID_GLOBAL_EFFECT_OLDPHOTOEFFECT -> {
                    filterKey = "oldphoto"
            //StandardEmboss标准浮雕效果
                }
                FX_ID_GLOBAL_EFFECT_STANDARDEMBOSSEFFECT -> {
                    filterKey = "stdemboss"
            //Block方格效果
                }
                FX_ID_GLOBAL_EFFECT_BLOCKEFFECT -> {
                    filterKey = "block"
            //HDR效果
                }
                FX_ID_GLOBAL_EFFECT_HDREFFECT -> {
                    filterKey = "hdr"
            //Oldtv老电视效果
                }
                FX_ID_GLOBAL_EFFECT_OLDTVEFFECT -> {
                    filterKey = "oldtv"
            //Nashville效果
                }
                FX_ID_GLOBAL_EFFECT_NASHVILLEEFFECT -> {
                    filterKey = "nashville"
            //LordKelvin效果
                }
                FX_ID_GLOBAL_EFFECT_LORDKEVINEFFECT -> {
                    filterKey = "lordkevin"
            //F1977效果
                }
                FX_ID_GLOBAL_EFFECT_F1977EFFECT -> {
                    filterKey = "f1977"
            //Xproii效果
                }
                FX_ID_GLOBAL_EFFECT_XPROIIEFFECT -> {
                    filterKey = "xproii"
            //WALDENEFFECT效果
                }
                FX_ID_GLOBAL_EFFECT_WALDENEFFECT -> {
                    filterKey = "walden"
            //LomoEffect效果
                }
                FX_ID_GLOBAL_EFFECT_LOMOEFFECT -> {
                    filterKey = "lomo"
            //ValenciaEffect效果
                }
                FX_ID_GLOBAL_EFFECT_VALENCIAEFFECT -> {
                    filterKey = "valencia"
            //AmaroEffect效果
                }
                FX_ID_GLOBAL_EFFECT_AMAROEFFECT -> {
                    filterKey = "amaro"
            //HudsonEffect效果
                }
                FX_ID_GLOBAL_EFFECT_HUDSONEFFECT -> {
                    filterKey = "hudson"
            //RiseEffect效果
                }
                FX_ID_GLOBAL_EFFECT_RISEEFFECT -> {
                    filterKey = "rise"
            //SierraEffect效果
                }
                FX_ID_GLOBAL_EFFECT_SIERRAEFFECT -> {
                    filterKey = "sierra"
            //BrannanEffect效果
                }
                FX_ID_GLOBAL_EFFECT_BRANNANEFFECT -> {
                    filterKey = "brannan"
            //EarlybirdEffect效果
                }
                FX_ID_GLOBAL_EFFECT_EARLYBIRDEFFECT -> {
                    filterKey = "earlybird"
            //SutroEffect效果
                }
                FX_ID_GLOBAL_EFFECT_SUTROEFFECT -> {
                    filterKey = "sutro"
            //ToasterEffect效果
                }
                FX_ID_GLOBAL_EFFECT_TOASTEREFFECT -> {
                    filterKey = "toaster"
            //HefeEffect效果
                }
                FX_ID_GLOBAL_EFFECT_HEFEEFFECT -> {
                    filterKey = "hefe"
                }
            }
        }
        // Example: 9 returns "sepia", 16 returns "vignette", 4 returns null, 1003 returns null.
        return filterKey
    }
}
