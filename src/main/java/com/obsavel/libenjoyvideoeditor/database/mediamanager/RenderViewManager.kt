/*
 * Works out the width and height of the editor's central GL preview, plus a clip-orientation code,
 * as extension functions on MediaDatabase. calculateGlViewSizeDynamic first resolves the
 * database's videoModeSelect and videoMode. When no fixed ratio is chosen, it calls
 * getClipTypeInfo, which scans the clip list once to build per-clip size beans, an orientation
 * code and a high-resolution flag. The size is then capped by renderViewWidth. When a theme is set
 * and picture-in-picture is off, it is also snapped to a ratio the theme supports. Both functions
 * write back into the database: the chosen modes persist on it, and in slideshow mode
 * getClipTypeInfo also fills each clip's crop offsets, adjusted size and matrix values.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import android.graphics.Matrix
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.bean.MediaClipBean
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.util.GraphicUtil
import hl.productor.fxlib.MediaType

//计算编辑界面中央窗口的大小, 返回 [素材类型, 宽, 高]
fun MediaDatabase.calculateGlViewSizeDynamic(
    posX: Int,
    posY: Int,
    renderViewWidth: Int,
): IntArray {
    // Returns [clipType, width, height]. With no clips, the caller's posX and posY come back with
    // type 0 and no database field is touched. Every other path reads and may overwrite
    // videoModeSelect and videoMode on the database, so one call steers the next: once a positive
    // videoModeSelect is stored, later calls skip the clip scan and use the fixed-ratio table.
    val mediaClips = this.clipList
    val size = mediaClips.size
    var arrays : IntArray
    val videoGlViewWidth: Int
    val videoGlViewHeight: Int
    if (size == 0) {
        return intArrayOf(0, posX, posY)
    }

    // An unset selection (-1) is resolved and stored first. videoMode 1 becomes selection 3, the
    // square ratio below; any other videoMode becomes 0, which means the size is taken from the
    // clips.
    if (this.videoModeSelect == -1) {
        when (this.videoMode) {
            -1 -> {
                this.videoModeSelect = 0
            }
            1 -> {
                this.videoModeSelect = 3
            }
            else -> {
                this.videoModeSelect = 0
            }
        }
    }
    // Local snapshot of the selection. The theme branch below compares against this copy, not
    // against the field it rewrites.
    val videoModeSelect = this.videoModeSelect
    var outWidth = posX
    var outHeight = posY
    var videoMode = this.videoMode
    val clipType: Int
    //获取素材的角度或长宽比确定Gl视频显示窗口
    if (videoModeSelect <= 0) {
        // AllClipInfo holds [orientation code, list of MediaClipBean, hasHD]. Only the first two
        // are used here, through unchecked casts that rely on getClipTypeInfo keeping that order.
        val AllClipInfo = getClipTypeInfo()
        clipType = AllClipInfo[0] as Int
        val mediaClipInfoList = AllClipInfo[1] as ArrayList<MediaClipBean>
        // Only an unset videoMode is derived. Codes 0 and 1 become 0 (full width, height from the
        // clips), 2 becomes 2 (full height, width from the clips), and 3 becomes 1 (square). A
        // videoMode already set on the database is kept as it is.
        if (videoMode == -1) {
            when (clipType) {
                0 -> videoMode = 0
                1 -> videoMode = 0
                2 -> videoMode = 2
                3 -> videoMode = 1
            }
        }
        // Persisting the derived mode means later calls reuse it instead of deriving it again from
        // the clips.
        this.videoMode = videoMode
        when (videoMode) {
            0 -> {
                var maxHeightRatio = 0f
                val mediaClipInfoSize = mediaClipInfoList.size
                // Type 2 goes straight to a 16:9 height. Otherwise the bean with the largest
                // height/width ratio sets the height. Example with renderViewWidth 1000 and one
                // 1920x1080 bean: 1080*1000/1920 = 562 by integer division.
                if (clipType == 2) {
                    outHeight = renderViewWidth * 9 / 16
                } else if (mediaClipInfoSize > 0) {
                    var maxHeightRatioIndex = 0
                    for (i in 0 until mediaClipInfoSize) {
                        val mediaClipInfoBean = mediaClipInfoList[i]
                        // Only beans with orientationType 0 take part. Those beans are normalized
                        // so width >= height, so the ratio is never above 1. Zero-width beans
                        // are skipped to avoid dividing by zero.
                        if (mediaClipInfoBean.width != 0 && mediaClipInfoBean.orientationType == 0) {
                            val heightRatio =
                                (mediaClipInfoBean.height * 1.0f / mediaClipInfoBean.width)
                            if (heightRatio > maxHeightRatio) {
                                maxHeightRatio = heightRatio
                                maxHeightRatioIndex = i
                            }
                        }
                    }
                    // If no bean passed the filter, index 0 is still used, whatever its
                    // orientationType.
                    val mediaClipInfoBean = mediaClipInfoList[maxHeightRatioIndex]
                    if (mediaClipInfoBean.width != 0) {
                        outHeight = mediaClipInfoBean.height * renderViewWidth /
                                mediaClipInfoBean.width
                    }
                    // Heights below 9/16 of the width are raised to 16:9. A 2560x1080 bean at
                    // width 1000 gives 1080*1000/2560 = 421, ratio 0.421, so the height becomes
                    // 1000*9/16 = 562.
                    val oV = outHeight.toFloat() / (renderViewWidth)
                    if (oV < 0.5625) {
                        outHeight = renderViewWidth * 9 / 16
                    }
                }
                // Width always fills renderViewWidth in this mode. When the bean list is empty and
                // clipType is not 2, the height is left at posY.
                outWidth = renderViewWidth
            }
            1 -> {
                outHeight = renderViewWidth
                outWidth = outHeight
            }
            2 -> {
                // Mirrors mode 0 on the other axis: the bean with the largest width/height ratio
                // sets the width, and the height fills renderViewWidth. Beans with orientationType
                // 1 are stored with width <= height, so they cannot widen past renderViewWidth;
                // for example, 1080x1920 at width 1000 gives 1080*1000/1920 = 562. Wider beans can
                // overflow and are capped further down.
                var maxWidthRatio = 0f
                val mediaClipInfoSize = mediaClipInfoList.size
                if (mediaClipInfoSize > 0) {
                    var maxWidthRatioIndex = 0
                    for (i in 0 until mediaClipInfoSize) {
                        val mediaClipInfoBean = mediaClipInfoList[i]
                        if (mediaClipInfoBean.height != 0) {
                            val widthRatio =
                                (mediaClipInfoBean.width * 1.0f / mediaClipInfoBean.height)
                            if (widthRatio > maxWidthRatio) {
                                maxWidthRatioIndex = i
                                maxWidthRatio = widthRatio
                            }
                        }
                    }
                    val mediaClipInfoBean = mediaClipInfoList[maxWidthRatioIndex]
                    if (mediaClipInfoBean.width != 0) {
                        outWidth = mediaClipInfoBean.width * renderViewWidth /
                                mediaClipInfoBean.height
                    }
                }
                outHeight = renderViewWidth
            }
        }
        // Any videoMode other than 0, 1 or 2 leaves posX and posY as the size.
        videoGlViewWidth = outWidth
        videoGlViewHeight = outHeight
    } else {
        clipType = 0
        // Fixed ratios, each with the longer side equal to renderViewWidth: 1 is 16:9, 2 is 4:3, 3
        // is 1:1, 4 is 3:4, 5 is 9:16, 6 is 21:9 and 7 is 6:7. The float product is truncated, so
        // 1080*9/16 = 607.5 becomes 607. clipType is reported as 0 because no clips are scanned.
        when (videoModeSelect) {
            1 -> {
                videoGlViewWidth = renderViewWidth
                videoGlViewHeight = (1f * renderViewWidth * 9 / 16).toInt()
            }
            2 -> {
                videoGlViewWidth = renderViewWidth
                videoGlViewHeight = (1f * renderViewWidth * 3 / 4).toInt()
            }
            3 -> {
                videoGlViewWidth = renderViewWidth
                videoGlViewHeight = (1f * renderViewWidth / 1).toInt()
            }
            4 -> {
                videoGlViewWidth = (1f * renderViewWidth * 3 / 4).toInt()
                videoGlViewHeight = renderViewWidth
            }
            5 -> {
                videoGlViewWidth = (1f * renderViewWidth * 9 / 16).toInt()
                videoGlViewHeight = renderViewWidth
            }
            6 -> {
                videoGlViewWidth = renderViewWidth
                videoGlViewHeight = (1f * renderViewWidth * 9 / 21).toInt()
            }
            7 -> {
                videoGlViewWidth = (1f * renderViewWidth * 6 / 7).toInt()
                videoGlViewHeight = renderViewWidth
            }
            else ->{
                // Unknown positive selections fall back to the caller's posX and posY.
                videoGlViewWidth = posX
                videoGlViewHeight = posY
            }
        }
    }
    // Neither side may exceed renderViewWidth, so the view fits in a square of that size. This cap
    // matters for mode 2 with mixed beans and for the posX/posY fallbacks, which can both be
    // larger.
    if (videoGlViewWidth > renderViewWidth) {
        outWidth = renderViewWidth
    } else {
        outWidth = videoGlViewWidth
    }
    if (videoGlViewHeight > renderViewWidth) {
        outHeight = renderViewWidth
    } else {
        outHeight = videoGlViewHeight
    }
    // With picture-in-picture open, an automatic selection (0 or less) is replaced by square and
    // stored, while a positive selection keeps the size found above. Theme snapping is skipped
    // entirely in this case.
    if (this.isOpenPIP) {
        //还没有设置比例时默认1:1
        if (this.videoModeSelect <= 0) {
            this.videoModeSelect = 3
            outWidth = renderViewWidth
            outHeight = (1f * renderViewWidth * 1 / 1).toInt()
        }
    } else {
        val fxThemeU3DEntity = this.fxThemeU3DEntity
        // A null theme entity counts as id 0, so snapping runs only for an entity whose fxThemeId
        // is above 1.
        if ((if (fxThemeU3DEntity == null) 0 else fxThemeU3DEntity.fxThemeId) > 1) { //有片段设置模板

            // videoRatio picks one of seven buckets, each with its own preference order. The first
            // ratio that getIsThemeSupportSize accepts sets the size and is stored as
            // videoModeSelect, so the next call takes the fixed-ratio branch. If none is accepted,
            // both size and selection stay as they were. Example: 1000x562 gives 1.779, which
            // lands in the bucket up to 2.0 and tries 16:9 first. A zero height makes the ratio
            // infinite or NaN, and both fall through every comparison to the last bucket.
            val videoRatio = 1.0f * outWidth / (outHeight)
            //根据画面比例, 按顺序选择模板支持的比例; 都不支持时保持原大小
            if (videoRatio < 0.64285713f) {
                if (getIsThemeSupportSize(5)) { //9:16
                    outWidth = (1f * renderViewWidth * 9 / 16).toInt()
                    outHeight = renderViewWidth
                    // Compared with the local snapshot, so the field is written only when the
                    // chosen mode differs from the selection this call started with.
                    if (videoModeSelect != 5) {
                        this.videoModeSelect = 5
                    }
                } else if (getIsThemeSupportSize(4)) { //3:4
                    outWidth = (1f * renderViewWidth * 3 / 4).toInt()
                    outHeight = renderViewWidth
                    if (videoModeSelect != 4) {
                        this.videoModeSelect = 4
                    }
                } else if (getIsThemeSupportSize(7)) {
                    outWidth = (1f * renderViewWidth * 6 / 7).toInt()
                    outHeight = renderViewWidth
                    if (videoModeSelect != 7) {
                        this.videoModeSelect = 7
                    }
                } else if (getIsThemeSupportSize(3)) { //1:1
                    outHeight = (1f * renderViewWidth * 1 / 1).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 3) {
                        this.videoModeSelect = 3
                    }
                } else if (getIsThemeSupportSize(2)) { //4:3
                    outHeight = (1f * renderViewWidth * 3 / 4).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 2) {
                        this.videoModeSelect = 2
                    }
                } else if (getIsThemeSupportSize(1)) { //16:9
                    outHeight = (1f * renderViewWidth * 9 / 16).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 1) {
                        this.videoModeSelect = 1
                    }
                } else if (getIsThemeSupportSize(6)) { //21:9
                    outHeight = (1f * renderViewWidth * 9 / 21).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 6) {
                        this.videoModeSelect = 6
                    }
                }
            } else if (videoRatio < 0.8f) {
                if (getIsThemeSupportSize(4)) { //3:4
                    outWidth = (1f * renderViewWidth * 3 / 4).toInt()
                    outHeight = renderViewWidth
                    if (videoModeSelect != 4) {
                        this.videoModeSelect = 4
                    }
                } else if (getIsThemeSupportSize(7)) {
                    outWidth = (1f * renderViewWidth * 6 / 7).toInt()
                    outHeight = renderViewWidth
                    if (videoModeSelect != 7) {
                        this.videoModeSelect = 7
                    }
                } else if (getIsThemeSupportSize(3)) { //1:1
                    outHeight = (1f * renderViewWidth * 1 / 1).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 3) {
                        this.videoModeSelect = 3
                    }
                } else if (getIsThemeSupportSize(2)) { //4:3
                    outHeight = (1f * renderViewWidth * 3 / 4).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 2) {
                        this.videoModeSelect = 2
                    }
                } else if (getIsThemeSupportSize(1)) { //16:9
                    outHeight = (1f * renderViewWidth * 9 / 16).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 1) {
                        this.videoModeSelect = 1
                    }
                } else if (getIsThemeSupportSize(6)) { //21:9
                    outHeight = (1f * renderViewWidth * 9 / 21).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 6) {
                        this.videoModeSelect = 6
                    }
                } else if (getIsThemeSupportSize(5)) { //9:16
                    outWidth = (1f * renderViewWidth * 9 / 16).toInt()
                    outHeight = renderViewWidth
                    if (videoModeSelect != 5) {
                        this.videoModeSelect = 5
                    }
                }
            } else if (videoRatio < 0.9f) {
                if (getIsThemeSupportSize(7)) {
                    outWidth = (1f * renderViewWidth * 6 / 7).toInt()
                    outHeight = renderViewWidth
                    if (videoModeSelect != 7) {
                        this.videoModeSelect = 7
                    }
                } else if (getIsThemeSupportSize(3)) { //1:1
                    outHeight = (1f * renderViewWidth * 1 / 1).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 3) {
                        this.videoModeSelect = 3
                    }
                } else if (getIsThemeSupportSize(2)) { //4:3
                    outHeight = (1f * renderViewWidth * 3 / 4).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 2) {
                        this.videoModeSelect = 2
                    }
                } else if (getIsThemeSupportSize(1)) { //16:9
                    outHeight = (1f * renderViewWidth * 9 / 16).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 1) {
                        this.videoModeSelect = 1
                    }
                } else if (getIsThemeSupportSize(6)) { //21:9
                    outHeight = (1f * renderViewWidth * 9 / 21).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 6) {
                        this.videoModeSelect = 6
                    }
                } else if (getIsThemeSupportSize(5)) { //9:16
                    outWidth = (1f * renderViewWidth * 9 / 16).toInt()
                    outHeight = renderViewWidth
                    if (videoModeSelect != 5) {
                        this.videoModeSelect = 5
                    }
                }
            } else if (videoRatio <= 1.1111112f) { //1:1
                // This bucket covers ratios from 0.9 up to and including 1.1111112. From here on
                // the upper boundaries are inclusive.
                if (getIsThemeSupportSize(3)) { //1:1
                    outHeight = (1f * renderViewWidth * 1 / 1).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 3) {
                        this.videoModeSelect = 3
                    }
                } else if (getIsThemeSupportSize(2)) { //4:3
                    outHeight = (1f * renderViewWidth * 3 / 4).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 2) {
                        this.videoModeSelect = 2
                    }
                } else if (getIsThemeSupportSize(1)) { //16:9
                    outHeight = (1f * renderViewWidth * 9 / 16).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 1) {
                        this.videoModeSelect = 1
                    }
                } else if (getIsThemeSupportSize(6)) { //21:9
                    outHeight = (1f * renderViewWidth * 9 / 21).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 6) {
                        this.videoModeSelect = 6
                    }
                } else if (getIsThemeSupportSize(4)) { //3:4
                    outWidth = (1f * renderViewWidth * 3 / 4).toInt()
                    outHeight = renderViewWidth
                    if (videoModeSelect != 4) {
                        this.videoModeSelect = 4
                    }
                } else if (getIsThemeSupportSize(5)) { //9:16
                    outWidth = (1f * renderViewWidth * 9 / 16).toInt()
                    outHeight = renderViewWidth
                    if (videoModeSelect != 5) {
                        this.videoModeSelect = 5
                    }
                }
            } else if (videoRatio <= 1.5555556f) { //4:3
                // Covers ratios above 1.1111112 up to and including 1.5555556. Wider shapes are
                // tried before square and the portrait ratios.
                if (getIsThemeSupportSize(2)) { //4:3
                    outHeight = (1f * renderViewWidth * 3 / 4).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 2) {
                        this.videoModeSelect = 2
                    }
                } else if (getIsThemeSupportSize(1)) { //16:9
                    outHeight = (1f * renderViewWidth * 9 / 16).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 1) {
                        this.videoModeSelect = 1
                    }
                } else if (getIsThemeSupportSize(6)) { //21:9
                    outHeight = (1f * renderViewWidth * 9 / 21).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 6) {
                        this.videoModeSelect = 6
                    }
                } else if (getIsThemeSupportSize(3)) { //1:1
                    outHeight = (1f * renderViewWidth * 1 / 1).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 3) {
                        this.videoModeSelect = 3
                    }
                } else if (getIsThemeSupportSize(4)) { //3:4
                    outWidth = (1f * renderViewWidth * 3 / 4).toInt()
                    outHeight = renderViewWidth
                    if (videoModeSelect != 4) {
                        this.videoModeSelect = 4
                    }
                } else if (getIsThemeSupportSize(5)) { //9:16
                    outWidth = (1f * renderViewWidth * 9 / 16).toInt()
                    outHeight = renderViewWidth
                    if (videoModeSelect != 5) {
                        this.videoModeSelect = 5
                    }
                }
            } else if (videoRatio <= 2.0f) { //16:9
                // Covers ratios above 1.5555556 up to and including 2.0.
                if (getIsThemeSupportSize(1)) { //16:9
                    outHeight = (1f * renderViewWidth * 9 / 16).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 1) {
                        this.videoModeSelect = 1
                    }
                } else if (getIsThemeSupportSize(6)) { //21:9
                    outHeight = (1f * renderViewWidth * 9 / 21).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 6) {
                        this.videoModeSelect = 6
                    }
                } else if (getIsThemeSupportSize(2)) { //4:3
                    outHeight = (1f * renderViewWidth * 3 / 4).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 2) {
                        this.videoModeSelect = 2
                    }
                } else if (getIsThemeSupportSize(3)) { //1:1
                    outHeight = (1f * renderViewWidth * 1 / 1).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 3) {
                        this.videoModeSelect = 3
                    }
                } else if (getIsThemeSupportSize(4)) { //3:4
                    outWidth = (1f * renderViewWidth * 3 / 4).toInt()
                    outHeight = renderViewWidth
                    if (videoModeSelect != 4) {
                        this.videoModeSelect = 4
                    }
                } else if (getIsThemeSupportSize(5)) { //9:16
                    outWidth = (1f * renderViewWidth * 9 / 16).toInt()
                    outHeight = renderViewWidth
                    if (videoModeSelect != 5) {
                        this.videoModeSelect = 5
                    }
                }
            } else { //比 2:1 更宽
                // Anything wider than 2.0, plus the infinite or NaN result of a zero height,
                // prefers 21:9. Portrait shapes are tried last.
                if (getIsThemeSupportSize(6)) { //21:9
                    outHeight = (1f * renderViewWidth * 9 / 21).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 6) {
                        this.videoModeSelect = 6
                    }
                } else if (getIsThemeSupportSize(1)) { //16:9
                    outHeight = (1f * renderViewWidth * 9 / 16).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 1) {
                        this.videoModeSelect = 1
                    }
                } else if (getIsThemeSupportSize(2)) { //4:3
                    outHeight = (1f * renderViewWidth * 3 / 4).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 2) {
                        this.videoModeSelect = 2
                    }
                } else if (getIsThemeSupportSize(3)) { //1:1
                    outHeight = (1f * renderViewWidth * 1 / 1).toInt()
                    outWidth = renderViewWidth
                    if (videoModeSelect != 3) {
                        this.videoModeSelect = 3
                    }
                } else if (getIsThemeSupportSize(7)) {
                    outWidth = (1f * renderViewWidth * 6 / 7).toInt()
                    outHeight = renderViewWidth
                    if (videoModeSelect != 7) {
                        this.videoModeSelect = 7
                    }
                } else if (getIsThemeSupportSize(4)) { //3:4
                    outWidth = (1f * renderViewWidth * 3 / 4).toInt()
                    outHeight = renderViewWidth
                    if (videoModeSelect != 4) {
                        this.videoModeSelect = 4
                    }
                } else if (getIsThemeSupportSize(5)) { //9:16
                    outWidth = (1f * renderViewWidth * 9 / 16).toInt()
                    outHeight = renderViewWidth
                    if (videoModeSelect != 5) {
                        this.videoModeSelect = 5
                    }
                }
            }
        }
    }

    // clipType is the orientation code from getClipTypeInfo when sizing from the clips, and 0 when
    // a fixed ratio was used or the clips were never scanned.
    arrays = intArrayOf(clipType, outWidth, outHeight)

    return arrays
}

/**
 * Scans the clip list once and returns [orientation code, beans, hasHD]; an empty list gives [0,
 * empty list, false]. The first clip, or the second when the first is an append clip, seeds code 1
 * or 2 from isPortrait, and any later mismatch turns it to 0. A square clip with no landscape clip
 * gives 3, and slideshow mode always gives 3.
 */
fun MediaDatabase.getClipTypeInfo(): Array<Any> {
    val mediaClips: List<MediaClip?> = this.clipList
    val videoClipList = ArrayList<MediaClipBean>()
    //第一个或者全部视频素材决定了显示的初始化尺寸
    val size = mediaClips.size
    if (size == 0) {
        return arrayOf<Any>(0, videoClipList, false)
    }
    var hasHD = false // 是否有高清素材
    var mediaType = 0
    val isPortrait = BooleanArray(size)
    var hasSquarePhoto = false
    var hasLandScape = false
    var hasAppendClips = false
    for (clipIndex in 0 until size) {
        // Null entries are skipped, and their isPortrait slot stays false.
        val mediaClip = mediaClips[clipIndex] ?: continue
        if (mediaClip.isAppendClip) { //如果第一个视频或图片素材是续接素材,跳过续接素材,继续查找里面所有素材的分辨率
            // Only an append clip at index 0 sets this flag, which moves the orientation seed to
            // index 1.
            if (clipIndex == 0) {
                hasAppendClips = true
            }
            continue
        }
        if (!hasHD) {
            // A clip counts as high resolution when its shorter side is at least 1080. For
            // example, 1920x1080 does and 1280x720 does not.
            val v1 = Math.min(mediaClip.video_w_real, mediaClip.video_h_real)
            if (v1 >= 1080) {
                hasHD = true
            }
        }
        val mediaClipBean = MediaClipBean()
        mediaClipBean.width = mediaClip.video_w_real
        mediaClipBean.height = mediaClip.video_h_real
        mediaClipBean.rotation = mediaClip.video_rotate
        mediaClipBean.mediaType = mediaClip.mediaClipType
        // Any clip type counts as square here, whatever its rotation.
        if (mediaClipBean.width == mediaClipBean.height && !hasSquarePhoto) {
            hasSquarePhoto = true
        }
        // hasLandScape looks at the frame after rotation. Images compare raw width and height, as
        // do videos rotated by a multiple of 180; other rotations compare the two sides swapped.
        // For example, a 1080x1920 video with rotation 90 counts as landscape.
        if (!hasLandScape) {
            if (mediaClipBean.mediaType == MediaType.Image) {
                if (mediaClipBean.width > mediaClipBean.height) {
                    hasLandScape = true
                }
            } else if (mediaClipBean.rotation % 180 == 0) { //有些视频有旋转角度
                if (mediaClipBean.width > mediaClipBean.height) {
                    hasLandScape = true
                }
            } else {
                if (mediaClipBean.height > mediaClipBean.width) {
                    hasLandScape = true
                }
            }
        }
        // isPortrait is true when, after rotation, the frame is wider than tall, or square for
        // rotations that are multiples of 180. Both branches apply the same test, so the clip type
        // does not change the result. Example: 1920x1080 at rotation 0 and 1080x1920 at rotation
        // 90 both give true.
        isPortrait[clipIndex] = when (mediaClip.mediaClipType) {
            MediaType.Video -> {
                if (mediaClip.video_rotate % 180 == 0) {
                    mediaClipBean.width >= mediaClipBean.height
                } else {
                    mediaClipBean.width < mediaClipBean.height
                }
            }
            else -> {
                if (mediaClip.video_rotate % 180 == 0) {
                    mediaClipBean.width >= mediaClipBean.height
                } else {
                    mediaClipBean.width < mediaClipBean.height
                }
            }
        }
        // With a null at index 0 and no append flag, nothing seeds the code, so it stays 0. Later
        // clips cannot change a 0.
        if (clipIndex == 0 || (hasAppendClips && clipIndex == 1)) { //判断第一个素材的屏幕方向
            mediaType = if (isPortrait[clipIndex]) {
                1
            } else {
                2
            }
        } else {
            if (mediaType == 1 && !isPortrait[clipIndex]
                || mediaType == 2 && isPortrait[clipIndex]
            ) { //横竖屏混合
                mediaType = 0
            }
        }
        // Beans are normalized from the raw video_w_real and video_h_real. orientationType 0 beans
        // keep the longer side as width, and orientationType 1 beans keep it as height.
        if (isPortrait[clipIndex]) {
            mediaClipBean.orientationType = 0
            if (mediaClipBean.width >= mediaClipBean.height) {
                mediaClipBean.width = mediaClip.video_w_real
                mediaClipBean.height = mediaClip.video_h_real
            } else {
                mediaClipBean.width = mediaClip.video_h_real
                mediaClipBean.height = mediaClip.video_w_real
            }
        } else {
            mediaClipBean.orientationType = 1
            if (mediaClipBean.width < mediaClipBean.height) {
                mediaClipBean.width = mediaClip.video_w_real
                mediaClipBean.height = mediaClip.video_h_real
            } else {
                mediaClipBean.width = mediaClip.video_h_real
                mediaClipBean.height = mediaClip.video_w_real
            }
        }
        videoClipList.add(mediaClipBean)
    }
    if (hasSquarePhoto && !hasLandScape) { //有方图且没有横向素材
        // This overrides any 0, 1 or 2 set by the scan.
        mediaType = 3
    }
    if (EnVideoEditor.isSlideShowEditor) { //如果是幻灯片模式
        val mtMatrix = Matrix()
        for (index in 0 until size) {
            val mediaClip: MediaClip = mediaClips[index]!!
            mtMatrix.reset()
            if (!mediaClip.isAppendClip) {
                // Only clips without a stored adjusted size are processed, so each clip is cropped
                // once and later calls leave it alone.
                if (mediaClip.adjustHeight == 0 || mediaClip.adjustWidth == 0) {
                    var width: Int = mediaClip.video_w_real
                    var height: Int = mediaClip.video_h_real
                    // When either stored side is divisible by 90, including 0, the size is re-read
                    // from the file at path and written back to the clip before cropping.
                    if (width % 90 == 0 || height % 90 == 0) {
                        val ImageInfo: IntArray = GraphicUtil.getImageInfo(mediaClip.path)
                        width = ImageInfo[0]
                        height = ImageInfo[1]
                        mediaClip.video_w_real = width
                        mediaClip.video_h_real = height
                    }
                    // The clip is treated as a centered square of its shorter side. Example:
                    // 1920x1080 with isPortrait true gives topleftXLoc 420, topleftYLoc 0, a scale
                    // of 1920/1080 ≈ 1.778, a matrix shift of -EnVideoEditor.width * 0.389 on X,
                    // and an adjusted size of 1080x1080.
                    val maxWH = Math.max(width, height)
                    val minWH = Math.min(width, height)
                    // isPortrait, taken from the scan above, picks the crop axis. True crops along
                    // X and shifts the matrix horizontally; false crops along Y and shifts it
                    // vertically.
                    if (isPortrait[index]) {
                        mediaClip.topleftXLoc = (maxWH - minWH) / 2
                        mediaClip.topleftYLoc = 0
                        val scale = 1f * maxWH / minWH
                        mtMatrix.postScale(scale, scale)
                        mtMatrix.postTranslate(-EnVideoEditor.width * (scale - 1) / 2, 0f)
                    } else {
                        mediaClip.topleftXLoc = 0
                        mediaClip.topleftYLoc = (maxWH - minWH) / 2
                        val scale = 1f * maxWH / minWH
                        mtMatrix.postScale(scale, scale)
                        mtMatrix.postTranslate(0f, -EnVideoEditor.width * (scale - 1) / 2)
                    }
                    // picWidth always takes the longer side and picHeight the shorter, whatever
                    // the orientation.
                    mediaClip.adjustHeight = minWH
                    mediaClip.adjustWidth = minWH
                    mediaClip.picWidth = maxWH
                    mediaClip.picHeight = minWH
                    // lastMatrixValue receives the nine values of the scale-then-translate matrix.
                    // The reset() at the top of each pass keeps one clip's transform out of the
                    // next.
                    mtMatrix.getValues(mediaClip.lastMatrixValue)
                }
            }
        }
        // Because slideshow mode reports code 3, calculateGlViewSizeDynamic derives the square
        // videoMode 1 whenever the selection is automatic and videoMode is unset.
        mediaType = 3
    }
    return arrayOf<Any>(mediaType, videoClipList, hasHD)
}
private const val TAG = "RenderViewManager"
