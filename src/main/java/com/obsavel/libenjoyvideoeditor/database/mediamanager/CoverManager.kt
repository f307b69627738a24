/*
 * Manages a project's cover, which has two parts: an optional cover clip and cover texts. The
 * cover clip sits at index 0 of clipList and is flagged isAppendCover; cover texts are text
 * entities flagged isCoverText. removeCoverEffect and addCoverEffect work as a pair that takes the
 * cover clip out and puts it back. Between the two calls the clip waits in the file-level
 * coverClip and the controller's appendTime waits in copyAppendTime, so remove must run before
 * add. getCoverText builds cover texts, which are then sized by GLFont or, for effect texts, by
 * initCoverSubtitleStyleU3D, and pushed to the EnMediaController through refreshCurrentCoverText.
 * While isCoverMultiplexing is on, the last text refreshed becomes copyCoverTextEntity and new
 * cover texts copy its style; releaseCoverTextCache turns this off and deletes cached subtitle
 * images on a background thread.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import app.info.ScreenSizeInfo

import android.view.Gravity

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.config.GLFont
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData
import com.obsavel.libenjoyvideoeditor.util.BitMapUtils
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil

import com.obsavel.libenjoyvideoeditor.resetEffectDataTime
import com.obsavel.libenjoyvideoeditor.initSingleClipEffect
import com.obsavel.libenjoyvideoeditor.initThemeEffect

import java.io.File
import java.util.Collections
import java.util.Comparator

import kotlin.reflect.AppStatics

import ratio.calculatorRatioToDouble

/**
 * Holds the controller appendTime saved by removeCoverEffect until addCoverEffect writes it back
 * after reinserting the cover clip; it is reset to 0 after that restore.
 */
private var copyAppendTime = 0L

/**保存封面文字，开始用作封面复用，结束时清空*/
var copyCoverTextEntity: TextEntity? = null
/**保存删除封面，开始用作封面复用，结束时清空*/
private var coverClip: MediaClip? = null
/**是否封面复用*/
var isCoverMultiplexing = false

/**=============封面=============*/

/**
 * 添加封面特效
 * @param mediaController EnMediaController
 */
fun MediaDatabase.addCoverEffect(mediaController: EnMediaController?) {
    // Stays 0 unless removeCoverEffect parked a cover clip, so without one the controller's
    // appendTime ends up 0 and copyAppendTime is left untouched for a later call.
    var appendTime = 0L
    val mediaClipList = clipList
    val clip = coverClip
    var isUpdateTime = false
    val isRefreshEffect: Boolean
    // Reinserting at index 0 both in clipList and as controller clip effect 0 keeps the list and
    // the clip effects aligned, mirroring the removal in removeCoverEffect.
    if (clip != null) {
        mediaClipList.add(0, clip)
        mediaController?.apply {
            this.addClipEffect(this@addCoverEffect, 0, clip)
        }

        // The cover's duration, passed through TimeUtil.getMsToUs, is the appendTime in force
        // while resetEffectDataTime recomputes effect times below. Clearing coverClip means a
        // second addCoverEffect without a new removeCoverEffect inserts nothing.
        appendTime = TimeUtil.getMsToUs(clip.duration)
        coverClip = null
        isRefreshEffect = true
        isUpdateTime = true
    } else {
        isRefreshEffect = false
    }
    mediaController?.appendTime = appendTime

    // Runs only after a cover was actually reinserted: effect times are shifted, mediaTotalTime is
    // refreshed from the timeline duration, and the appendTime saved at removal replaces the
    // temporary cover duration.
    if (isUpdateTime && mediaController != null) {
        /**重置特效时间*/
        resetEffectDataTime(mediaController, this, isRefreshEffect)
        mediaTotalTime = TimeUtil.getUsToS(mediaController.timeline.getDuration())
        //恢复添加封面时的附加的时长
        mediaController.appendTime = copyAppendTime
        copyAppendTime = 0L
    }
}

/**
 * 删除封面特效
 * @param mediaController EnMediaController?
 * @return Int  封面视频时长
 */
fun MediaDatabase.removeCoverEffect(mediaController: EnMediaController?): Int {
    // Saves the controller's appendTime for addCoverEffect and zeroes it before anything else, so
    // even the empty-list early return below leaves appendTime at 0.
    copyAppendTime = mediaController?.appendTime ?: 0L
    mediaController?.appendTime = 0

    val mediaClipList = clipList
    if (mediaClipList.size == 0) {
        return 0
    }
    // The first clip stays parked in coverClip only if it is a cover; otherwise coverClip is
    // cleared so that addCoverEffect does not insert an ordinary clip a second time.
    coverClip = mediaClipList[0]
    var appendDuration = 0 //封面点视频时长

    coverClip?.apply {
        if (this.isAppendCover) {
            mediaClipList.removeAt(0)
            appendDuration = this.getDuration()
            mediaController?.apply {
                this.removeClipEffect(0)
            }
        } else {
            coverClip = null
        }
    }

    // appendDuration stays 0 when the first clip is not a cover, so effect times and
    // mediaTotalTime are recomputed only when a cover was taken out. The return value is the
    // removed cover's getDuration(), or 0.
    if (appendDuration > 0 && mediaController != null) {
        /**重置特效时间*/
        resetEffectDataTime(mediaController, this, true)
        mediaTotalTime = TimeUtil.getUsToS(mediaController.timeline.getDuration())
    }
    return appendDuration
}

/**
 * 设置，取消封面复用文字值
 * @param isMultiplexing 是否封面复用
 */
fun MediaDatabase.setMultiplexingCoverTextValue(isMultiplexing: Boolean) {
    // Turning multiplexing off also drops the template text; turning it on keeps any existing
    // copyCoverTextEntity.
    isCoverMultiplexing = isMultiplexing
    if (!isCoverMultiplexing) {
        copyCoverTextEntity = null
    }
}

/**
 * 添加封面，先删除已有封面
 * @param mediaController EnMediaController?
 * @param mediaClip MediaClip
 */
fun MediaDatabase.addCoverClip(mediaController: EnMediaController?, mediaClip: MediaClip) {
    // Removing first keeps at most one cover clip, always at index 0. An empty clipList returns
    // before insertion, so this never adds a cover to a project without clips.
    deleteCoverClip(mediaController)
    val mediaClipList = clipList
    if (mediaClipList.size == 0) {
        return
    }
    mediaClipList.add(0, mediaClip)
    mediaController?.apply {
        this.addClipEffect(this@addCoverClip, 0, mediaClip)
    }
}

/**
 * 删除封面
 */
fun MediaDatabase.deleteCoverClip(mediaController: EnMediaController?) {
    val mediaClipList = clipList
    if (mediaClipList.size == 0) {
        return
    }
    // Only a clip flagged isAppendCover is removed, and a regular first clip is left in place;
    // controller clip effect 0 is removed together with list item 0.
    val clip = mediaClipList[0]
    if (clip.isAppendCover) {
        mediaClipList.removeAt(0)
        mediaController?.apply {
            this.removeClipEffect(0)
        }
    }
}

/**
 * 添加封面文字
 * @param titleText String
 * @param mediaController EnMediaController
 * @return TextEntity
 */
fun MediaDatabase.addCoverText(
    titleText: String,
    mediaController: EnMediaController
): TextEntity? {
    // The text is created with effectMode 0 over 0 to 0.3 seconds. effectMode is 1 here only when
    // multiplexing copied it from copyCoverTextEntity, and in that case the effect style sizes the
    // text.
    val textEntity = getCoverText(titleText, 0f, 0.3f, 0, mediaController)
    if (textEntity.effectMode == 1) {
        this.initCoverSubtitleStyleU3D(
            textEntity,
            textEntity.subtitleU3dId,
            textEntity.subtitleU3dPath,
            mediaController,
            false
        )
    }
    // border spans the full text box from the origin, so a 200 by 80 text gives 0, 0, 200, 80.
    // Start and end times in seconds are multiplied by 1000, so 0.3 gives 300.
    textEntity.border = intArrayOf(0, 0, textEntity.text_width, textEntity.text_height)
    textEntity.gVideoStartTime = (textEntity.startTime * 1000).toLong()
    textEntity.gVideoEndTime = (textEntity.endTime * 1000).toLong()
    textEntity.isCoverText = true
    return textEntity
}

/**
 * 更新封面文字
 * @param updateFindText TextEntity
 * @param titleText String
 * @param mediaController EnMediaController
 * @return TextEntity
 */
fun MediaDatabase.updateCoverTextTitle(
    updateFindText: TextEntity,
    titleText: String,
    mediaController: EnMediaController
): TextEntity {
   return updateTextTitle(updateFindText,titleText,mediaController)
}

/**
 * 删除所有封面文字
 * @param mediaController EnMediaController
 */
fun MediaDatabase.deleteAllCoverText(mediaController: EnMediaController?) {
    // Matches are collected first and removed in a second pass, because removing from a standard
    // list while forEach iterates it throws ConcurrentModificationException.
    var deleteTextList: MutableList<TextEntity> = mutableListOf()
    val totalTextList = totalTextList
    totalTextList.forEach {
        if (it.isCoverText) {
            deleteTextList.add(it)
        }
    }
    // Each removal is reported to the controller as a Delete. With multiplexing on,
    // refreshCurrentCoverText also stores each deleted text as copyCoverTextEntity, so the last
    // one deleted remains the template.
    deleteTextList.forEach {
        totalTextList.remove(it)
        mediaController?.apply {
            /**更新文字数据*/
            refreshCurrentCoverText(this@deleteAllCoverText, it, EffectOperateType.Delete)
        }
    }
}

/**
 * 删除封面文字
 * @param textEntity TextEntity
 */
fun MediaDatabase.deleteCoverText(textEntity: TextEntity) {
    // Only removes from totalTextList; unlike deleteAllCoverText, it does not notify a controller.
    totalTextList.remove(textEntity)
}

/**
 * 根据文字id获取封面文字
 * @param textId Int
 * @return TextEntity?
 */
fun MediaDatabase.getCoverTextById(textId: Int): TextEntity? {
    // Returns the first cover text with that TextId; non-cover texts with the same id are skipped.
    for (textEntity in totalTextList) {
        if (textEntity.isCoverText && textEntity.TextId == textId) {
            return textEntity
        }
    }
    return null
}

/**
 * 获取指定时间的封面文字，多个时取排序值最大的
 * @param time Int 毫秒
 * @return TextEntity?
 */
fun MediaDatabase.getCoverTextByTime(time: Int): TextEntity? {
    // time is in milliseconds and compared in seconds, so 150 gives 0.15, which falls inside a
    // cover text spanning 0 to 0.3. Bounds are inclusive. Among overlapping matches the highest
    // sort wins, and on equal sort the earlier entry in totalTextList is kept.
    val second = time / 1000.0f
    var coverText: TextEntity? = null
    for (textEntity in totalTextList) {
        if (textEntity.isCoverText && second >= textEntity.startTime && second <= textEntity.endTime
            && (coverText == null || textEntity.sort > coverText.sort)
        ) {
            coverText = textEntity
        }
    }
    return coverText
}

/**
 * 获取封面文字
 * @param textString String
 * @param textStartTime Float
 * @param textEndTime Float
 * @param effectMode Int
 * @param mediaController EnMediaController
 * @return TextEntity
 */
fun MediaDatabase.getCoverText(
    textString: String, textStartTime: Float, textEndTime: Float,
    effectMode: Int, mediaController: EnMediaController
): TextEntity {
    // The default position is the centre of the GL view, in view pixels, so a 1080 by 1920 view
    // gives 540 by 960.
    val offset_x = mediaController.glViewWidth / 2.0f
    val offset_y = mediaController.glViewHeight / 2.0f
    val textEntity = TextEntity()
    textEntity.apply {
        // serialUUID is read once, so uuid, TextId, id and sort all receive the same value.
        val serialUUID = this@getCoverText.serialUUID
        uuid = serialUUID
        this.effectMode = effectMode
        TextId = serialUUID
        id = serialUUID
        sort = serialUUID
        title = textString
        // TODO 封面字体默认
        size = 50F
        // On screens at least 1080 wide, short titles get size 100 and scale 0.104. Length is
        // counted in bytes of the default charset, which is UTF-8 on Android, so three Chinese
        // characters (9 bytes) qualify while four (12 bytes) do not.
        if (ScreenSizeInfo.getScreenWidth(AppStatics.context()) >= 1080 && size == 50F) {
            val textLength = textString.toByteArray().size
            if (textLength <= 10) {
                size = 100F
                scale = 0.104f
            }
        }
        font_type = "3"
        isBold = false
        // 斜体
        isSkew = false
        // 阴影
        isShadow = true
        // 透明度
        textAlpha = 255
        // 字幕对齐方式
        subtitleTextAlign = Gravity.NO_GRAVITY
        // 初始位置
        this.offset_x = offset_x
        this.offset_y = offset_y

        // With multiplexing on and a template present, this copies position, font, colours, size,
        // scale, effect mode, effect style and outline colours from copyCoverTextEntity,
        // overriding the defaults set above.
        if (isCoverMultiplexing) {
            //封面文字复用,根据已修改的封面文字信息区赋值
            copyCoverTextEntity?.let { copyText ->
                this.offset_x = copyText.offset_x
                this.offset_y = copyText.offset_y
                font_type = copyText.font_type
                color = copyText.color
                size = copyText.size
                scale = copyText.scale

                this.effectMode = copyText.effectMode
                if (copyText.effectMode == 0) {
                    size = copyText.size
                }

                subtitleU3dPath = copyText.subtitleU3dPath
                subtitleU3dId = copyText.subtitleU3dId
                isBold = copyText.isBold
                isSkew = copyText.isSkew
                isShadow = copyText.isShadow
                textAlpha = copyText.textAlpha
                subtitleTextAlign = copyText.subtitleTextAlign
                startColor = copyText.startColor
                endColor = copyText.endColor
                outline_color = copyText.outline_color
                outline_startcolor = copyText.outline_startcolor
                outline_endcolor = copyText.outline_endcolor
            }
        }
        //归一坐标
        positionX = this.offset_x / mediaController.glViewWidth
        // positionX and positionY are the offsets divided by the view size, so the default centre
        // gives 0.5 and 0.5.
        positionY = this.offset_y / mediaController.glViewHeight

        // Only plain text is measured here. For effectMode 1, text_width, text_height and the cell
        // size are left to initCoverSubtitleStyleU3D, which addCoverText calls afterwards.
        if (effectMode == 0) {
            //非特效字幕计算文字宽高
            val arrWH = GLFont.getTextWidthHeightNew(this)
            text_width = arrWH[0]
            text_height = arrWH[1]
            cellWidth = text_width.toFloat()
            cellHeight = text_height.toFloat()
        }

        rotate = 0F
        startTime = textStartTime
        endTime = textEndTime
        // Records the view size in which the offsets were measured, alongside the normalized
        // position.
        textModifyViewWidth = mediaController.glViewWidth.toFloat()
        textModifyViewHeight = mediaController.glViewHeight.toFloat()

        // 添加TextEntity
        this@getCoverText.mMediaCollection.textList.add(this)
    }
    // 按照字幕的开始时间，排序字幕
    Collections.sort(
        mMediaCollection.textList, object : Comparator<TextEntity> {
            // The new text is appended and the whole textList re-sorted by ascending startTime.
            // Collections.sort is stable, so texts with equal start times keep their insertion
            // order.
            override fun compare(n1: TextEntity, n2: TextEntity): Int {
                //升序排列
                return n1.startTime.compareTo(n2.startTime)
            }
        })
    return textEntity
}

/**
 * 获取封面文字
 * @param mediaController EnMediaController
 * @param oldTextEntity TextEntity
 * @return TextEntity
 */
fun MediaDatabase.getCoverText(
    mediaController: EnMediaController,
    oldTextEntity: TextEntity
): TextEntity {
    // Rebuilds a cover text from oldTextEntity, keeping its uuid-based ids, title and times but
    // resetting position to the view centre and rotation to 0. Unlike the other overload, it
    // applies the template whenever copyCoverTextEntity is set, without checking
    // isCoverMultiplexing, and it measures no size, leaving that to the caller.
    val offset_x = mediaController.glViewWidth / 2.0f
    val offset_y = mediaController.glViewHeight / 2.0f
    val textEntity = TextEntity()
    textEntity.apply {
        uuid = oldTextEntity.uuid
        TextId = uuid
        id = uuid
        sort = id
        title = oldTextEntity.title
        // TODO 封面字体默认
        size = 50F
        font_type = "3"
        // 初始位置
        this.offset_x = offset_x
        this.offset_y = offset_y

        // Only style is copied from the template and position is not, so the rebuilt text always
        // starts at the view centre.
        copyCoverTextEntity?.let { copyText ->
            font_type = copyText.font_type
            //粗体
            isBold = copyText.isBold
            // 斜体
            isSkew = copyText.isSkew
            // 阴影
            isShadow = copyText.isShadow
            // 透明度
            textAlpha = copyText.textAlpha
            // 字幕对齐方式
            subtitleTextAlign = copyText.subtitleTextAlign

            size = copyText.size
            scale = copyText.scale
            color = copyText.color
            startColor = copyText.startColor
            endColor = copyText.endColor
            outline_color = copyText.outline_color
            outline_startcolor = copyText.outline_startcolor
            outline_endcolor = copyText.outline_endcolor
        }
        //归一坐标
        positionX = offset_x / mediaController.glViewWidth
        // positionX uses the local centre value, which equals this.offset_x because nothing
        // reassigns it in this block.
        positionY = this.offset_y / mediaController.glViewHeight
        rotate = 0F
        startTime = oldTextEntity.startTime
        endTime = oldTextEntity.endTime
        textModifyViewWidth = mediaController.glViewWidth.toFloat()
        textModifyViewHeight = mediaController.glViewHeight.toFloat()

        // 添加TextEntity
        this@getCoverText.mMediaCollection.textList.add(this)
    }
    // 按照字幕的开始时间，排序字幕
    Collections.sort(
        mMediaCollection.textList, object : Comparator<TextEntity> {
            override fun compare(n1: TextEntity, n2: TextEntity): Int {
                //升序排列
                return n1.startTime.compareTo(n2.startTime)
            }
        })
    return textEntity
}

/**
 * 更新封面中，复用文字设置的值
 * @param updateFindText TextEntity
 * @param subtitleU3dId Int?
 * @param subtitleU3dPath String
 * @param mediaController EnMediaController
 * @return TextEntity
 */
fun MediaDatabase.updateCoverTextFxEffect(
    updateFindText: TextEntity,
    subtitleU3dId: Int?,
    subtitleU3dPath: String?,
    mediaController: EnMediaController
): TextEntity {
    // The old entity is removed with deleteText and a new one is built in its place with the old
    // uuid, so callers must use the returned entity afterwards.
    deleteText(updateFindText)
    val textEntity = getCoverText(mediaController, updateFindText)
    // An id of 0 or a null path selects plain text: the effect style is cleared and the size is
    // measured with GLFont. A null id with a non-null path still takes the effect branch.
    if (subtitleU3dId == 0 || subtitleU3dPath == null) {
        //普通文字
        textEntity.subtitleU3dId = 0
        textEntity.subtitleU3dPath = null
        textEntity.effectMode = 0
        val arrWH = GLFont.getTextWidthHeightNew(textEntity)
        textEntity.text_width = arrWH[0]
        textEntity.text_height = arrWH[1]
        textEntity.cellWidth = textEntity.text_width.toFloat()
        textEntity.cellHeight = textEntity.text_height.toFloat()
    } else {
        // For effect text, initCoverSubtitleStyleU3D renders the style and sets the size; passing
        // false lets a style with subtitleInitIsGravity 1 move the text to its preset spot.
        isUpdateTextFxEffect = true
        textEntity.effectMode = 1
        this.initCoverSubtitleStyleU3D(
            textEntity,
            subtitleU3dId,
            subtitleU3dPath,
            mediaController,
            false
        )
        //特效文字
    }
    // Same finishing steps as addCoverText: a full-size border, start and end times multiplied by
    // 1000, and the isCoverText flag.
    textEntity.border = intArrayOf(0, 0, textEntity.text_width, textEntity.text_height)
    textEntity.gVideoStartTime = (textEntity.startTime * 1000).toLong()
    textEntity.gVideoEndTime = (textEntity.endTime * 1000).toLong()
    textEntity.isCoverText = true
    return textEntity
}

/**
 * 初始化封面复用中修改特效样式
 * @param textEntity TextEntity
 * @param styleId Int?
 * @param styleFolderPath String?
 * @param mediaController EnMediaController
 * @param isCopyCoverText Boolean 为true时不还原默认位置
 */
fun MediaDatabase.initCoverSubtitleStyleU3D(
    textEntity: TextEntity,
    styleId: Int?,
    styleFolderPath: String?,
    mediaController: EnMediaController,
    isCopyCoverText: Boolean
) {
    // A null folder leaves the entity unchanged; not even subtitleU3dId is set.
    if (styleFolderPath == null) {
        return
    }
    val viewWidth = mediaController.glViewWidth
    val viewHeight = mediaController.glViewHeight
    // subtitleU3dPath is stored as given and, if it lacks a trailing slash, is rewritten below
    // with File.separator appended. styleSecondPath is the style folder's parent ending in a
    // slash, so both a/b/style/ and a/b/style give a/b/.
    textEntity.subtitleU3dPath = styleFolderPath
    //样式文件夹的二级路径
    val styleSecondPath = if (styleFolderPath.endsWith("/")) {
        var rusltStyleFolerPath = styleFolderPath.substring(
            0,
            styleFolderPath.length - 1
        )
        rusltStyleFolerPath.substring(0, rusltStyleFolerPath.lastIndexOf("/") + 1)
    } else {
        val parentPath = styleFolderPath.substring(0, styleFolderPath.lastIndexOf("/") + 1)
        textEntity.subtitleU3dPath = "$styleFolderPath${File.separator}"
        parentPath
    }
    textEntity.subtitleU3dId = styleId
    //初始化字幕样式,生成特效文字图片,更新文字对应宽度 高度
    this.getFxSubtitleStyleU3D(textEntity, viewWidth, styleSecondPath)
    textEntity.subtitleIsFadeShow = 0
    //首次添加特效，还原默认位置
    if (!isCopyCoverText && textEntity.subtitleInitIsGravity == 1) {
        // When isCopyCoverText is false and the style sets subtitleInitIsGravity to 1, the text
        // centre is placed on a 3 by 3 grid. Values 1 to 3 use y = cellHeight/2, 4 to 6 use
        // viewHeight/2, and 7 to 9 use viewHeight - cellHeight/2. Within each row, x goes
        // cellWidth/2, viewWidth/2, then viewWidth - cellWidth/2. For a 1080-wide view and a
        // 200-wide cell, value 3 gives offset_x 980. Other values leave the position unchanged.
        when (textEntity.subtitleInitGravity) {
            1 -> {
                textEntity.offset_x = textEntity.cellWidth / 2f
                textEntity.offset_y = textEntity.cellHeight / 2f
            }
            2 -> {
                textEntity.offset_x = viewWidth / 2f
                textEntity.offset_y = textEntity.cellHeight / 2f
            }
            3 -> {
                textEntity.offset_x = viewWidth - (textEntity.cellWidth / 2f)
                textEntity.offset_y = textEntity.cellHeight / 2f
            }
            4 -> {
                textEntity.offset_x = textEntity.cellWidth / 2f
                textEntity.offset_y = viewHeight / 2f
            }
            5 -> {
                textEntity.offset_x = viewWidth / 2f
                textEntity.offset_y = viewHeight / 2f
            }
            6 -> {
                textEntity.offset_x = viewWidth - (textEntity.cellWidth / 2f)
                textEntity.offset_y = viewHeight / 2f
            }
            7 -> {
                textEntity.offset_x = textEntity.cellWidth / 2f
                textEntity.offset_y = viewHeight - (textEntity.cellHeight / 2)
            }
            8 -> {
                textEntity.offset_x = viewWidth / 2f
                textEntity.offset_y = viewHeight - (textEntity.cellHeight / 2f)
            }
            9 -> {
                textEntity.offset_x = viewWidth - (textEntity.cellWidth / 2f)
                textEntity.offset_y = viewHeight - (textEntity.cellHeight / 2f)
            }
        }
    }
}

/**
 * 刷新当前封面信息
 * @param mediaDatabase MediaDatabase
 * @param coverMediaClip MediaClip
 */
fun EnMediaController.refreshCoverClip(
    mediaDatabase: MediaDatabase,
    coverMediaClip: MediaClip
) {
    // fxMediaDatabase is set before any clip work. The method returns without change when the
    // controller has no video track or its clip count does not exceed coverMediaClip.index.
    fxMediaDatabase = mediaDatabase
    val clipList = aimaVideoTrack?.getClips()
    if (clipList == null || clipList.size <= coverMediaClip.index) {
        return
    }
    // The cover is inserted at track position 0, with start and end passed through
    // TimeUtil.getMsToUs; image covers also get their duration set as setMinDur.
    val aimaVideoClip = aimaVideoTrack.insertClip(
        0, coverMediaClip.path,
        TimeUtil.getMsToUs(coverMediaClip.startTime),
        TimeUtil.getMsToUs(coverMediaClip.endTime)
    )
    if (coverMediaClip.mediaType == VideoEditData.IMAGE_TYPE) {
        aimaVideoClip.setMinDur(
            TimeUtil.getMsToUs(
                coverMediaClip.duration
            )
        )
    }
    // The clip list is read after insertion and passed to resetClipTime once the cover's own
    // effects and the theme are set up. The theme is scaled by the view's aspect ratio from
    // calculatorRatioToDouble.
    val oldClipList = aimaVideoTrack.getClips()
    initSingleClipEffect(this,
        aimaVideoClip,
        coverMediaClip,
        coverMediaClip,
    )
    val themeScale: Double = calculatorRatioToDouble(
        glViewWidth,
        glViewHeight
    )
    initThemeEffect(this, mediaDatabase, mediaDatabase.fxThemeU3DEntity, themeScale)

    /**重置Clip时间*/
    resetClipTime(oldClipList)
}

/**
 * 更新当前封面文字信息
 * @param mediaDatabase MediaDatabase
 * @param coverTextEntity TextEntity
 * @param effectOperateType EffectOperateType
 */
fun EnMediaController.refreshCurrentCoverText(
    mediaDatabase: MediaDatabase,
    coverTextEntity: TextEntity,
    effectOperateType: EffectOperateType
) {
    // With multiplexing on, each refreshed cover text becomes the template for later getCoverText
    // calls.
    if (isCoverMultiplexing) {
        copyCoverTextEntity = coverTextEntity
    }
    fxMediaDatabase = mediaDatabase
    coverTextEntity.apply {
        // textRotation is rotate_rest rounded to the nearest integer with halves rounded up, so
        // 44.5 gives 45 and -44.5 gives -44.
        textRotation = Math.round(rotate_rest)
        // Effect texts (effectMode 1) and plain texts go through refreshTextData with different
        // type codes; both receive the same operate type.
        if (effectMode == 1) {
            this@refreshCurrentCoverText.refreshTextData(11, effectOperateType, this)
        } else {
            this@refreshCurrentCoverText.refreshTextData(1, effectOperateType, this)
        }
    }
}

/**
 * 释放已缓存的文字字幕图片
 * @param isDetection Boolean 是否需要检测
 */
fun MediaDatabase.releaseCoverTextCache(isDetection: Boolean) {
    // 在子线程中删除字幕图片
    Thread {
        // Runs on a new thread, so the call returns before any file is deleted.
        // isCoverMultiplexing is set to false, but copyCoverTextEntity is kept.
        try {
            //释放封面复用
            isCoverMultiplexing = false
            //开始释放字幕图片路径
            for (picAddPath in textPicAddList) {
                var isReleasePic = true
                // With isDetection, an image still used as subtitleTextPath by a cover effect text
                // is kept; without it, every path in textPicAddList is deleted. The list is then
                // cleared, unless an exception ends the loop first.
                if (isDetection) {
                    //检测已保存草稿封面字幕位图是否需要删除
                    for (textEntity in totalTextList) {
                        if (textEntity.isCoverText && textEntity.effectMode == 1 && textEntity.subtitleTextPath == picAddPath) {
                            //该底片可以复用不进行删除
                            isReleasePic = false
                        }
                    }
                }

                if (isReleasePic) {
                    FileUtil.deleteAll(picAddPath)
                }
            }
            textPicAddList.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }.start()
}

/**
 * 将当前封面文字的样式应用到其他所有封面文字
 * @param mediaController EnMediaController
 * @param textEntity TextEntity
 */
fun MediaDatabase.settingApplyAllCoverText(
    mediaController: EnMediaController,
    textEntity: TextEntity
) {
    // Copies alignment, bold, skew, shadow, outline width, alpha, fill and outline colours, and
    // font to every other cover text, matched by id. Size, scale, position and effect style are
    // left as they are.
    for (fxTextEntity in totalTextList) {
        if (fxTextEntity.isCoverText && fxTextEntity.id != textEntity.id) {
            fxTextEntity.subtitleTextAlign = textEntity.subtitleTextAlign
            fxTextEntity.isBold = textEntity.isBold
            fxTextEntity.isSkew = textEntity.isSkew
            fxTextEntity.isShadow = textEntity.isShadow
            fxTextEntity.outline_width = textEntity.outline_width
            fxTextEntity.textAlpha = textEntity.textAlpha
            fxTextEntity.color = textEntity.color
            fxTextEntity.startColor = textEntity.startColor
            fxTextEntity.endColor = textEntity.endColor
            fxTextEntity.outline_color = textEntity.outline_color
            fxTextEntity.outline_startcolor = textEntity.outline_startcolor
            fxTextEntity.outline_endcolor = textEntity.outline_endcolor
            fxTextEntity.font_type = textEntity.font_type
            if (fxTextEntity.effectMode == 1) {
                //特效文字重新生成位图
                var styleSecondPath: String? = null
                // The style root is the part of subtitleTextPath before the last occurrence of
                // EnFileManager.U3D_TEXT_PIC_PATH. If that marker is absent, lastIndexOf returns
                // -1, substring throws, and the catch falls back to the parent of subtitleU3dPath,
                // as in initCoverSubtitleStyleU3D. If both paths are null, null is passed on.
                try {
                    val subtitleTextPath = fxTextEntity.subtitleTextPath
                    if (subtitleTextPath != null) {
                        styleSecondPath = subtitleTextPath.substring(
                            0,
                            subtitleTextPath.lastIndexOf(EnFileManager.U3D_TEXT_PIC_PATH)
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    val subtitleU3dPath = fxTextEntity.subtitleU3dPath
                    if (subtitleU3dPath != null) {
                        if (subtitleU3dPath.endsWith("/")) {
                            val folderPath = subtitleU3dPath.substring(0, subtitleU3dPath.length - 1)
                            styleSecondPath = folderPath.substring(0, folderPath.lastIndexOf("/") + 1)
                        } else {
                            styleSecondPath = subtitleU3dPath.substring(0, subtitleU3dPath.lastIndexOf("/") + 1)
                        }
                    }
                }
                BitMapUtils.getSubtitleStyleTextBitMap(fxTextEntity, mediaController.glViewWidth, styleSecondPath)
            }
            // Each changed text is sent to the controller as an Update, which also makes it the
            // template when multiplexing is on.
            mediaController.refreshCurrentCoverText(this, fxTextEntity, EffectOperateType.Update)
        }
    }
}

/**
 * 切换封面文字镜像类型
 * @param mediaController EnMediaController
 * @param textEntity TextEntity
 */
fun MediaDatabase.updateCoverTextMirror(
    mediaController: EnMediaController,
    textEntity: TextEntity
) {
    // Cycles mirrorType through 0, 1, 2, 3 and back to 0; any other value is left unchanged.
    when (textEntity.mirrorType) {
        0 -> textEntity.mirrorType = 1
        1 -> textEntity.mirrorType = 2
        2 -> textEntity.mirrorType = 3
        3 -> textEntity.mirrorType = 0
    }
    if (textEntity.effectMode == 1) {
        //特效文字重新生成位图
        var styleSecondPath: String? = null
        // The style root is derived as in settingApplyAllCoverText before the effect bitmap is
        // regenerated with the new mirror type.
        try {
            val subtitleTextPath = textEntity.subtitleTextPath
            if (subtitleTextPath != null) {
                styleSecondPath = subtitleTextPath.substring(
                    0,
                    subtitleTextPath.lastIndexOf(EnFileManager.U3D_TEXT_PIC_PATH)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val subtitleU3dPath = textEntity.subtitleU3dPath
            if (subtitleU3dPath != null) {
                if (subtitleU3dPath.endsWith("/")) {
                    val folderPath = subtitleU3dPath.substring(0, subtitleU3dPath.length - 1)
                    styleSecondPath = folderPath.substring(0, folderPath.lastIndexOf("/") + 1)
                } else {
                    styleSecondPath = subtitleU3dPath.substring(0, subtitleU3dPath.lastIndexOf("/") + 1)
                }
            }
        }
        BitMapUtils.getSubtitleStyleTextBitMap(textEntity, mediaController.glViewWidth, styleSecondPath)
    }
    // Plain texts skip the bitmap step and are only refreshed as an Update.
    mediaController.refreshCurrentCoverText(this, textEntity, EffectOperateType.Update)
}
