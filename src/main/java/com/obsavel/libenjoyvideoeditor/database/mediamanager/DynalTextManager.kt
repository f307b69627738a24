/*
 * Extension functions that edit the dynamic subtitle entries kept in MediaDatabase.totalTextList
 * and push them to native DynSubtitleEffect objects. An entry counts as dynamic only when its
 * fxDynalTextEntity is non-null. Editing functions change TextEntity fields and then call
 * refreshCurrentDynalText or refreshAllDynalText. Those go through refreshDynalText, which
 * creates, updates or removes the effect, and setDynalTextEffectParams turns the entity's fields
 * into effect parameters. The controller's mutex_init_data flag is shared by both refresh paths,
 * and a refresh that arrives while it is set is dropped, not queued.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxDynalTextEntity
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.TimeUtil
import hl.productor.aveditor.Vec3
import hl.productor.aveditor.Vec4
import hl.productor.aveditor.effect.DynSubtitleEffect
import app.logging.LogHelper

/**
 * 动态文本相关操作管理类
 */

/**
 * 更新动态文本时间
 * @param mediaController EnMediaController
 * @param findText TextEntity
 * @param start_time Long
 * @param end_time Long
 */
fun MediaDatabase.updateDynalTextTime(
    mediaController: EnMediaController,
    findText: TextEntity, start_time: Long, end_time: Long
): Boolean {
    // Delegates to updateFxTextTime with index 14, the same index refreshCurrentDynalText passes
    // to refreshTextDynalData, and returns that call's result.
    return this.updateFxTextTime(
        mediaController, findText, start_time, end_time, 14
    )
}

/**
 * 更改文字
 * @param textEntity TextEntity
 * @param title String
 * @param mediaController EnMediaController
 */
fun MediaDatabase.updateDyanlTextTitle(
    textEntity: TextEntity, title: String,
    mediaController: EnMediaController
): TextEntity {
    // A non-dynamic entity comes back unchanged, so this path never retitles ordinary text
    // entries.
    if (textEntity.fxDynalTextEntity == null) {
        return textEntity
    }
    return updateTextTitle(textEntity, title, mediaController)
}

/**
 * 更新动态文本
 * @param mediaController EnMediaController
 * @param textEntity TextEntity
 * @param subtitleTextAlign 文字对齐方式
 * @param isBold 文字粗体
 * @param isSkew 文字斜体
 * @param isShadow 文字阴影
 * @param outlineWidth 文字描边宽度
 * @param textAlpha 文字颜色透明度
 * @param color 文本颜色
 * @param outlineColor 描边颜色
 * @param startColor 文本渐变起始颜色
 * @param endColor 文本渐变结束颜色
 * @param outlineStartColor 描边渐变起始颜色
 * @param outlineEndColor 描边渐变结束颜色
 * @param font_type 文字字体
 */
fun MediaDatabase.updateDynalText(
    mediaController: EnMediaController,
    textEntity: TextEntity,
    subtitleTextAlign: Int? = null,
    isBold: Boolean? = null,
    isSkew: Boolean? = null,
    isShadow: Boolean? = null,
    outlineWidth: Int? = null,
    textAlpha: Int? = null,
    color: Int? = null,
    outlineColor: Int? = null,
    startColor: Int? = null,
    endColor: Int? = null,
    outlineStartColor: Int? = null,
    outlineEndColor: Int? = null,
    font_type: String? = null
) {
    // A null argument leaves its field untouched, so callers pass only the properties that
    // changed.
    subtitleTextAlign?.let {
        textEntity.subtitleTextAlign = it
    }
    isBold?.let {
        textEntity.isBold = it
    }
    isSkew?.let {
        textEntity.isSkew = it
    }
    isShadow?.let {
        textEntity.isShadow = it
    }
    outlineWidth?.let {
        textEntity.outline_width = it
    }
    textAlpha?.let {
        textEntity.textAlpha = it
    }
    // Gradient start and end colours are applied only when color is also passed; startColor given
    // alone is ignored.
    color?.let {
        textEntity.color = it
        startColor?.let {
            textEntity.startColor = it
        }
        endColor?.let {
            textEntity.endColor = it
        }
    }
    // Outline gradient colours follow the same rule and are written only together with
    // outlineColor.
    outlineColor?.let {
        textEntity.outline_color = it
        outlineStartColor?.let {
            textEntity.outline_startcolor = it
        }
        outlineEndColor?.let {
            textEntity.outline_endcolor = it
        }
    }
    font_type?.let {
        textEntity.font_type = it
    }
    // If a refresh is already running, this update is skipped, and the new values stay on the
    // entity until the next refresh.
    mediaController.refreshCurrentDynalText(this, textEntity, EffectOperateType.Update)
}

/**
 * 设置应用全部
 * @param mediaController EnMediaController
 * @param textEntity TextEntity
 */
fun MediaDatabase.settingApplyAllDynalText(
    mediaController: EnMediaController,
    textEntity: TextEntity
) {
    // Copies only style fields onto every other dynamic entry; title, times, position, size and
    // spacing stay per entry. The source is skipped by matching id.
    for (fxTextEntity in this.totalTextList) {
        if (fxTextEntity.fxDynalTextEntity != null && fxTextEntity.id != textEntity.id) {
            fxTextEntity.subtitleTextAlign = textEntity.subtitleTextAlign
            fxTextEntity.isBold = textEntity.isBold
            fxTextEntity.isSkew = textEntity.isSkew
            fxTextEntity.isShadow = textEntity.isShadow
            fxTextEntity.outline_width = textEntity.outline_width
            fxTextEntity.textAlpha = textEntity.textAlpha
            fxTextEntity.color = textEntity.color
            fxTextEntity.startColor= textEntity.startColor
            fxTextEntity.endColor = textEntity.endColor
            fxTextEntity.outline_color = textEntity.outline_color
            fxTextEntity.outline_startcolor = textEntity.outline_startcolor
            fxTextEntity.outline_endcolor = textEntity.outline_endcolor
            fxTextEntity.font_type = textEntity.font_type
        }
    }
    // One full refresh after all the copies, rather than one refresh per entry.
    mediaController.refreshAllDynalText(this, EffectOperateType.Update)
}

/**
 * 设置字幕模式
 * @param enable Boolean
 */
fun EnMediaController.setSubtitleMode(enable: Boolean) {
    // Does nothing when timelineContext is null.
    this.timelineContext?.setSubtitleMode(enable)
}

/**
 * 删除动态文本
 * @param textEntity TextEntity
 */
fun MediaDatabase.deleteDynalText(textEntity: TextEntity) {
    // This only edits the list; the native effect is released only by refreshDynalText with
    // Delete.
    val dynalTextList = this.totalTextList
    val iterator = dynalTextList.iterator()
    while (iterator.hasNext()) {
        val fxTextEntity = iterator.next()
        if (fxTextEntity.fxDynalTextEntity != null && fxTextEntity.id == textEntity.id) {
            // Removes the first matching dynamic entry and stops at once, so the iterator is never
            // advanced after the list has changed.
            dynalTextList.remove(fxTextEntity)
            break
        }
    }
}

/**
 * 通过id获取文本
 * @param textId Int
 */
fun MediaDatabase.getDynalTextById(textId: Int): TextEntity? {
    // Matches on TextId, not id, and never returns cover or mark texts.
    val dynalTextList = this.totalTextList
    for (fxTextEntity in dynalTextList) {
        if (fxTextEntity.fxDynalTextEntity == null ) {
            continue
        }
        if (fxTextEntity.isCoverText || fxTextEntity.isMarkText) {
            continue
        }
        if (fxTextEntity.TextId == textId) {
            return fxTextEntity
        }
    }
    return null
}

/**
 * 通过时间获取文本
 * @param time Int 毫秒
 */
fun MediaDatabase.getDynalTextByTime(time: Int): TextEntity? {
    // The time is converted from milliseconds to seconds and the window is half-open. For time
    // 1500 (1.5 s), an entry spanning 1.0–1.5 is excluded and one spanning 1.5–3.0 matches. When
    // entries overlap, the one with the highest sort wins, and on a tie the one earlier in the
    // list is kept.
    var fxTextEntity: TextEntity? = null
    val dynalTextList = this.totalTextList
    val currentTime = time / 1000.0f
    for (fxTextEntityTemp in dynalTextList) {
        if (fxTextEntityTemp.fxDynalTextEntity == null) {
            continue
        }
        if (fxTextEntityTemp.isCoverText || fxTextEntityTemp.isMarkText) {
            continue
        }
        if (currentTime >= fxTextEntityTemp.startTime
            && currentTime < fxTextEntityTemp.endTime
        ) {
            if (fxTextEntity == null || fxTextEntityTemp.sort > fxTextEntity.sort) {
                fxTextEntity = fxTextEntityTemp
            }
        }
    }
    return fxTextEntity
}

/**
 * 添加动态文本
 * @param title String
 * @param mediaController EnMediaController
 */
fun MediaDatabase.addDynalText(title: String,mediaController: EnMediaController): TextEntity? {
    // Position and duration are in seconds, with a default length of 2 s clamped to the media end.
    // With a total of 10 s, a position of 9.2 gives an end of 10 and a span of 0.8, so the text is
    // added. A position of 9.7 leaves 0.3 < 0.5 and returns null.
    val currentPosition = mediaController.renderTime / 1000.0f
    var endTime: Float
    val defDuration = 2000 / 1000.0f
    if (defDuration >= this.mediaTotalTime) {
        endTime = this.mediaTotalTime
    } else {
        endTime = currentPosition + defDuration
        if (endTime > this.mediaTotalTime) {
            endTime = this.mediaTotalTime
        }
    }
    //在最后0.5秒内，不能添加文本
    if (endTime - currentPosition < 0.5f) {
        return null
    }

    val textEntity =
        getText(title, currentPosition, endTime, 0,mediaController, null)
    val glViewHeight = mediaController.glViewHeight
    // After these two steps offset_y ends at the view height minus half the text height. For
    // example, a height of 1920 and text_height 80 give 1880.
    textEntity.offset_y = glViewHeight.toFloat()
    if (textEntity.offset_y == glViewHeight.toFloat()) {
        textEntity.offset_y = glViewHeight - textEntity.text_height / 2.0f
    }
    if (textEntity.fxDynalTextEntity == null) {
        textEntity.fxDynalTextEntity = FxDynalTextEntity()
    }
    // Pixel offsets are normalised by the view size, so offset_x 540 in a 1080-wide view gives
    // 0.5. The entity is returned without being put into totalTextList or given an effect.
    textEntity.positionX = textEntity.offset_x / mediaController.glViewWidth
    textEntity.positionY = textEntity.offset_y / mediaController.glViewHeight
    textEntity.border =
        intArrayOf(0, 0, textEntity.text_width, textEntity.text_height)
    // Seconds become whole milliseconds, so 1.25 s gives 1250.
    textEntity.gVideoStartTime = (textEntity.startTime * 1000).toLong()
    textEntity.gVideoEndTime = (textEntity.endTime * 1000).toLong()
    return textEntity
}


/**
 * 刷新所有动态文本
 * @param mMediaDB MediaDatabase
 * @param effectOperateType EffectOperateType
 */
fun EnMediaController.refreshAllDynalText(
    mMediaDB: MediaDatabase,
    effectOperateType: EffectOperateType
) {
    // The database reference is stored before the busy check, so it is updated even when this
    // refresh is skipped.
    this.fxMediaDatabase = mMediaDB
    // A plain flag, not a lock: a call made while a refresh is in progress, including from the
    // listener callback, returns at once, and every shown exit clears the flag.
    if (this.mutex_init_data) {           //正在刷新
        return
    }
    this.mutex_init_data = true

    if (this.fxMediaDatabase == null) {
        this.mutex_init_data = false
        return
    }
    val dynalTextList =
        this.fxMediaDatabase!!.totalTextList
    for (fxTextEntity in dynalTextList) {
        if (fxTextEntity.fxDynalTextEntity == null) {
            continue
        }
        this.refreshDynalText(effectOperateType, fxTextEntity)
    }
    // The listener is told once, after all dynamic entries have been processed.
    val mediaListener = this.iMediaListener
    if (mediaListener != null) {
        mediaListener.onEffectRefreshComplete(effectOperateType)
    }
    this.mutex_init_data = false
    LogHelper.logTagged(EnVideoEditor.logCategory, this.TAG, "initData end~")
}

/**
 * 刷新当前动态文本
 * @param mMediaDB MediaDatabase
 * @param textEntity TextEntity
 * @param effectOperateType EffectOperateType
 */
fun EnMediaController.refreshCurrentDynalText(
    mMediaDB: MediaDatabase,
    textEntity: TextEntity,
    effectOperateType: EffectOperateType
) {
    // In multiplexing mode the entity is also kept in copyTextEntity.
    if (isMultiplexing) {
        copyTextEntity = textEntity
    }
    this.fxMediaDatabase = mMediaDB
    // Rotation is rounded to an int, so 44.6 becomes 45.
    textEntity.textRotation = Math.round(textEntity.rotate_rest)
    this.refreshTextDynalData(14, effectOperateType, textEntity)
}

/**
 * 刷新动态文本
 * @param effectOperateType EffectOperateType
 * @param textEntity TextEntity
 */
fun EnMediaController.refreshTextDynalData(
    index: Int,
    effectOperateType: EffectOperateType,
    textEntity: TextEntity
) {
    // Uses the same busy flag as refreshAllDynalText, so a single refresh and a full refresh
    // cannot run at the same time.
    if (this.mutex_init_data) {           //正在刷新
        return
    }
    this.mutex_init_data = true
    if (this.fxMediaDatabase == null) {
        this.mutex_init_data = false
        return
    }
    this.refreshDynalText(effectOperateType, textEntity)
    val mediaListener = this.iMediaListener
    if (mediaListener != null) {
        mediaListener.onEffectRefreshComplete(effectOperateType)
    }
    this.mutex_init_data = false
    LogHelper.logTagged(EnVideoEditor.logCategory, this.TAG, "initData end~")
}

/**
 * 更新动态文本
 */
fun EnMediaController.refreshDynalText(
    effectOperateType: EffectOperateType,
    textEntity: TextEntity
) {
    // The effect is looked up by the entity's id, the same key used when it is registered at the
    // end of setDynalTextEffectParams.
    var stsc_sticker =
        this.enEffectManager.getDynSubtitleEffectById(textEntity.id)
    if (effectOperateType == EffectOperateType.Delete) {
        if (stsc_sticker != null) {
            // The effect is unregistered before release, so the manager no longer hands out the
            // released object.
            this.enEffectManager.removeDynSubtitleEffect(textEntity.id)
            stsc_sticker.release()
        }
    } else {
        if (effectOperateType == EffectOperateType.Add) {
            val nativeTimeline = this.timeline.getSubEffectMgr()
            // A returned id of 0 means the native append failed, and then nothing is configured or
            // registered.
            val nEffectId = nativeTimeline.nAppendEffect(
                nativeTimeline.getNativePtr(), 11, "dynsubtitle"
            )
            if (nEffectId != 0L) {
                stsc_sticker = DynSubtitleEffect(nEffectId)
            } else {
                stsc_sticker = null
            }
        }
        // For Update with no registered effect, nothing happens.
        if (stsc_sticker != null) {
            this.setDynalTextEffectParams(stsc_sticker, textEntity)
        }
    }
}

/**
 * 设置动态文本参数
 * @param subtitleSticker DynSubtitleEffect
 * @param textEntity TextEntity
 */
fun EnMediaController.setDynalTextEffectParams(
    subtitleSticker: DynSubtitleEffect,
    textEntity: TextEntity
) {
    // Seconds are converted to microseconds and shifted by appendTime. Only the start is clamped
    // to 0 below; the end is not.
    val start = TimeUtil.getSToUs(textEntity.startTime) + this.appendTime
    val end = TimeUtil.getSToUs(textEntity.endTime) + this.appendTime
    var size = textEntity.size
    // Font size is capped at 200.
    if (size > 200) {
        size = 200f
    }
    val videoWidth = this.glViewWidth
    val videoHeight = this.glViewHeight
    val lineScale = 1f
    val lineHeight: Float
    // In landscape the line height is the aspect ratio, for example 1920×1080 gives about 1.78.
    // Portrait and square views use 1. The value is multiplied by scale below.
    if (videoWidth > videoHeight) { //横屏模式
        lineHeight = videoWidth * lineScale / videoHeight
    } else {                        //竖屏模式,正方形的
        lineHeight = lineScale
    }
    subtitleSticker.setStartTime(if (start < 0) 0L else start);
    subtitleSticker.setEndTime(end);
    subtitleSticker.textStyle().setText(textEntity.title);
    subtitleSticker.setFloatParam("lineHeight", textEntity.scale * lineHeight)    //设置行高
    subtitleSticker.textStyle().setFontSize(size);

    // The packed colour's alpha is replaced by textAlpha, so 128 gives about 0.502.
    val textColors =
        Vec4(textEntity.color)
    textColors.w = (textEntity.textAlpha / 255.0f)
    subtitleSticker.textStyle().setColor(textColors);

    // A fill gradient is set only when both ends are non-zero; otherwise any existing fill
    // gradient is cleared with null and count 0.
    if (textEntity.startColor != 0 && textEntity.endColor != 0) {
        val colorArray = arrayOf(
            Vec4(textEntity.startColor),
            Vec4(textEntity.endColor)
        )
        //false 填充 true 描边
        subtitleSticker.textStyle().setGradientColors(false, colorArray, 2)
    } else {
        subtitleSticker.textStyle().setGradientColors(false, null, 0)
    }

    subtitleSticker.setRotation(textEntity.textRotation)
    // When positionX is -2, both normalised positions are recomputed from the pixel offsets and
    // written back to the entity.
    if (textEntity.positionX == -2f) {
        textEntity.positionX = textEntity.offset_x / this.glViewWidth
        textEntity.positionY = textEntity.offset_y / this.glViewHeight
    }
    subtitleSticker.setPosition(
        Vec3(
            textEntity.positionX,
            textEntity.positionY,
            0.0f
        )
    );
    //设置字体
    subtitleSticker.textStyle().setFontPath(textEntity.font_type);
    subtitleSticker.textStyle().setBold(textEntity.isBold)                    //粗体
    subtitleSticker.textStyle().setShadow(textEntity.isShadow)                //阴影
    subtitleSticker.textStyle().setItalic(textEntity.isSkew)                  //斜体
    subtitleSticker.textStyle().setAlignment(textEntity.subtitleTextAlign)
    subtitleSticker.textStyle().setSpacing(textEntity.spacing)
    subtitleSticker.setFloatParamAtTime("alpha", textEntity.textAlpha / 255.0f, -1);

    // Case 0 clears both mirror flags and case 3 clears only horizontal. Cases 1 and 2 set one
    // axis without resetting the other, and any other value leaves mirroring as it was.
    when (textEntity.mirrorType) {
        0 -> {
            subtitleSticker.setLongParam(0, "hmirror")
            subtitleSticker.setLongParam(0, "vmirror")
        }

        1 -> subtitleSticker.setHorizontalFlip(true)
        2 -> subtitleSticker.flipVertical()
        3 -> subtitleSticker.setLongParam(0, "hmirror")
    }

    // Outline width scales with the capped size, so size 50 and outline_width 4 give 0.5 × 4 =
    // 2.0.
    val outWidth = size / 100 * textEntity.outline_width
    subtitleSticker.textStyle().setOutlineWidth(outWidth)
    // A negative outline_width skips the outline colour and gradient entirely.
    if (textEntity.outline_width >= 0) {
        //描边颜色
        val outColor = Vec4(textEntity.outline_color)
        if (textEntity.outline_startcolor != 0
            && textEntity.outline_endcolor != 0
        ) {
            val outlineColorArray = arrayOf(
                Vec4(textEntity.outline_startcolor),
                Vec4(textEntity.outline_endcolor)
            )
            // A gradient outline is drawn fully opaque, while a solid outline uses the text alpha.
            outColor.w = (1.0f)
            subtitleSticker.textStyle()
                .setGradientColors(true, outlineColorArray, 2)        //false 填充 true 描边
        } else {
            outColor.w = (textEntity.textAlpha / 255.0f)
            subtitleSticker.textStyle().setGradientColors(true, null, 0)
        }
        subtitleSticker.textStyle().setOutlineColor(outColor)
    }
    // Motion settings come only from fxDynalTextEntity; both the enter and leave offsets use
    // movePosition on the x axis.
    val moveOption = textEntity.fxDynalTextEntity
    if (moveOption != null) {
        subtitleSticker.setLongParam(moveOption.move_direction, "movedir")
        subtitleSticker.setFloatParam("movespeed", moveOption.move_speed)
        subtitleSticker.setLongParam((if (moveOption.is_loop) 1 else 0).toLong(), "moveloop")
        val moveEnterPos = Vec3(moveOption.movePosition, 0.0f, 0.0f)
        val moveLeavePos = Vec3(moveOption.movePosition, 0.0f, 0.0f)
        subtitleSticker.setVec3Param("mventeroff", moveEnterPos)
        subtitleSticker.setVec3Param("mvleaveoff", moveLeavePos)
    }
    // Registers the effect under the entity id on every add or update, and refreshDynalText relies
    // on this id for later lookup and removal.
    this.enEffectManager.addDynSubtitleEffect(textEntity.id, subtitleSticker)
}
