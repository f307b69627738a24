/*
 * Creates, restyles, retimes, deletes and renders text overlays through extension functions on the
 * media database and the media controller. Text entities live in the database's text lists, or in
 * a clip's list in slideshow mode. Several editing functions end with a refresh call on the
 * controller, while the creation, deletion and title functions leave refreshing to the caller. A
 * refresh picks a plain subtitle sticker for effectMode 0, or an effect sticker set up by a
 * per-engineType setter for effectMode 1. Module-level state is shared across calls: the reused
 * style (copyTextEntity, isMultiplexing), a one-shot rebuild flag, undo snapshots and generated
 * picture paths; the update* functions write one attribute to the entity and push it straight to
 * the live applier.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import app.info.ScreenSizeInfo
import app.logging.LogHelper
import android.graphics.Typeface
import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.aeengine.EEFxConfig
import com.obsavel.libenjoyvideoeditor.aeengine.TextAttrs
import com.obsavel.libenjoyvideoeditor.aeengine.parseTextData
import com.obsavel.libenjoyvideoeditor.aeengine.readAEEffectConfig
import com.obsavel.libenjoyvideoeditor.aeengine.readAEEffectConfigByPath
import com.obsavel.libenjoyvideoeditor.aeengine.setupSlotConfig
import com.obsavel.libenjoyvideoeditor.config.GLFont
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.effectMoveDrag
import com.obsavel.libenjoyvideoeditor.manager.EnFxManager
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil
import hl.productor.aveditor.Effect
import hl.productor.aveditor.Vec2
import hl.productor.aveditor.Vec3
import hl.productor.aveditor.Vec4
import hl.productor.aveditor.effect.FxSubtitleSticker
import hl.productor.aveditor.effect.SubtitleAttributeApplier
import hl.productor.aveditor.effect.SubtitleSticker
import java.io.File
import java.util.Collections
import kotlin.reflect.AppStatics
import org.json.JSONObject

/**
 * Style source for new texts. refreshCurrentText stores the edited entity here while
 * isMultiplexing is true, and both getText overloads read it. It is cleared by
 * setMultiplexingTextValue(false) and resetTextParam.
 */
var copyTextEntity: TextEntity? = null
/**
 * Gates style reuse in the title-based getText, which copies copyTextEntity only when this is true
 * and the entity is non-null. The copy-based getText checks only that copyTextEntity is set.
 */
var isMultiplexing = false
/**
 * One-shot rebuild flag. copyStyleToAllText and updateTextFxEffect set it when they assign a U3D
 * style. refreshU3DEffectText clears it at the first Update that finds an existing effect sticker,
 * and recreates that sticker.
 */
var isUpdateTextFxEffect = false
/**
 * Paths of generated text pictures. releaseTextCache deletes only entries that contain
 * "subtitle-style/textPic/", then empties the list.
 */
var textPicAddList = ArrayList<String>()
var copyTextList = ArrayList<TextEntity>()
/**
 * Pre-copy snapshots keyed by uuid, filled by copyStyleToAllText and read by
 * undoCopyStyleToAllText. It is cleared at the start of every copy and by releaseTextCache, so
 * only the most recent copy can be undone.
 */
private val copyTextMap = LinkedHashMap<Int, TextEntity>()

/**
 * Finds the plain text visible at a playback time given in milliseconds. Dynamic, cover and mark
 * texts are ignored. The range test is half-open [startTime, endTime) in seconds.
 */
fun MediaDatabase.getTextByTime(musicPlayTime: Int): TextEntity? {
    val time = musicPlayTime / 1000f
    var findText: TextEntity? = null
    totalTextList.forEach { textEntity ->
        if (textEntity.fxDynalTextEntity == null && !textEntity.isCoverText && !textEntity.isMarkText) {
            if (time >= textEntity.startTime && time < textEntity.endTime) {
                // Among overlapping texts the highest sort wins, and a tie keeps the earlier list
                // entry because the test is strict. Example: time 2500 ms gives 2.5 s; A spans
                // 2..4 with sort 3 and B spans 1..3 with sort 7, so B is returned.
                if (findText == null || textEntity.sort > findText!!.sort) {
                    findText = textEntity
                }
            }
        }
    }
    return findText
}

/**
 * Uses the same plain-text filter as getTextByTime and returns the first match on TextId. forEach
 * is inline, so the return exits this function directly.
 */
fun MediaDatabase.getTextById(textId: Int): TextEntity? {
    totalTextList.forEach { textEntity ->
        if (textEntity.fxDynalTextEntity == null && !textEntity.isCoverText && !textEntity.isMarkText) {
            if (textEntity.TextId == textId) {
                return textEntity
            }
        }
    }
    return null
}

/**
 * The filter here is the reverse of the lookups above: only texts that do have a fxDynalTextEntity
 * are counted. Raw milliseconds are compared against the gVideo times on a half-open range.
 */
fun MediaDatabase.getTextCount(musicPlayTime: Int): Int {
    var count = 0
    totalTextList.forEach { textEntity ->
        if (textEntity.fxDynalTextEntity != null && !textEntity.isCoverText && !textEntity.isMarkText) {
            if (musicPlayTime.toLong() >= textEntity.gVideoStartTime && musicPlayTime.toLong() < textEntity.gVideoEndTime) {
                count++
            }
        }
    }
    return count
}

/**
 * Works out a time range from the playhead and creates the text through getText with effectMode 0.
 * It finishes U3D setup when reuse copied an effect style, then fills border and the millisecond
 * times. Outside slideshow mode it returns null if the range is shorter than 0.5 s.
 */
fun MediaDatabase.addText(title: String, mediaController: EnMediaController): TextEntity? {

    val currentTime = mediaController.renderTime / 1000f // 获取进度时间
    var startTime = currentTime
    var endTime: Float
    val ClipEntity: MediaClip?
    if (EnVideoEditor.isSlideShowEditor) {
        ClipEntity = getMediaClipByTime(mediaController.renderTime)
        if (ClipEntity != null) {
            startTime = (ClipEntity.getGVideoClipStartTime() / 1000f)
            endTime = (ClipEntity.getGVideoClipEndTime() / 1000f - 0.001f)
        } else {
            endTime = 0f
        }
    } else {
        // The default span is 2 s from the playhead, clamped to the media length. Example: total
        // 10 s and playhead 9.2 s give end 10 and a 0.8 s span, which is kept. A playhead at 9.7 s
        // gives 0.3 s and returns null. A project no longer than 2 s always gets end equal to the
        // total.
        val exportDefaultDuration = 2000 / 1000f
        if (exportDefaultDuration >= mediaTotalTime) {
            endTime = mediaTotalTime
        } else {
            endTime = exportDefaultDuration + startTime
            if (endTime > mediaTotalTime) {
                endTime = mediaTotalTime
            }
        }
        ClipEntity = null
        if (endTime - startTime < 0.5f) { //时间小于500ms
            return null
        }
    }

    val item = getText(title, startTime, endTime, 0, mediaController, ClipEntity)

    // getText is called with effectMode 0, so a value of 1 here can only come from a reused
    // copyTextEntity style. initSubtitleStyleU3D then replaces the GLFont measurements with the
    // effect's sizes and may move the end time.
    if (item.effectMode == 1) {
        initSubtitleStyleU3D(item, item.subtitleU3dId, item.subtitleU3dPath, mediaController, false)
    }

    item.border = intArrayOf(0, 0, item.text_width, item.text_height)
    // Seconds are converted to the millisecond gVideo fields by truncation. Example: 1.2345 s
    // becomes 1234 ms.
    item.gVideoStartTime = (item.startTime * 1000).toLong()
    item.gVideoEndTime = (item.endTime * 1000).toLong()

    return item
}

/**
 * Takes a caller-built entity and mutates it in place rather than copying it. It sets identity,
 * placement and default style, measures the text, and appends the entity to the global list.
 * Unlike getText, the list is not re-sorted by startTime afterwards.
 */
fun MediaDatabase.addVoiceText(textEntity: TextEntity, mediaController: EnMediaController): TextEntity {
    val item = textEntity

    // serialUUID is read once so that uuid, TextId, id and sort all hold the same value.
    val id = serialUUID

    item.uuid = id
    item.TextId = id
    item.id = id
    item.sort = id

    item.textModifyViewWidth = mediaController.glViewWidth.toFloat() // glWidth 当前View级别
    item.textModifyViewHeight = mediaController.glViewHeight.toFloat()

    // The text is centered horizontally and placed at 90% of the view height. Example: a 1080x1920
    // view gives offset (540, 1728) and normalized position (0.5, 0.9).
    item.offset_x = mediaController.glViewWidth.toFloat() / 2
    item.offset_y = mediaController.glViewHeight.toFloat() * 9 / 10

    item.positionX = (item.offset_x / mediaController.glViewWidth)
    item.positionY = (item.offset_y / mediaController.glViewHeight)

    item.size = 50f
    item.scale = 0.052f
    item.font_type = "3"
    val border = IntArray(4)
    border[0] = 0
    border[1] = 0
    // GLFont measures with the size and font_type set just above, so those assignments must stay
    // before this call. The measured width and height feed border and the cell size.
    val textWidthHeight = GLFont.getTextWidthHeightNew(item)
    item.text_width = textWidthHeight[0]
    item.text_height = textWidthHeight[1]
    border[2] = item.text_width
    item.cellWidth = item.text_width.toFloat()
    border[3] = item.text_height
    item.cellHeight = item.text_height.toFloat()
    item.border = border

    mMediaCollection.textList.add(item)

    return item
}

/**
 * Restores the snapshots taken by the last copyStyleToAllText. Each plain text whose uuid has a
 * snapshot is replaced in the list by that snapshot object, and everything is refreshed. The map
 * is not cleared here, so a second undo applies the same snapshots again.
 */
fun MediaDatabase.undoCopyStyleToAllText(mediaController: EnMediaController) {
    if (copyTextMap.size == 0) {
        return
    }
    val fxList = totalTextList
    fxList.forEachIndexed { index, it ->
        if (it.fxDynalTextEntity == null && !it.isMarkText && !it.isCoverText) {
            val oldText = copyTextMap[it.uuid]
            if (oldText != null) {
                // The entry is replaced by the stored snapshot object; the edited object is not
                // modified back. The snapshot keeps the same id, so the Update refresh finds and
                // reuses the sticker registered under that id.
                fxList[index] = oldText
            }
        }
    }
    mediaController.refreshAllText(this, EffectOperateType.Update, totalTextList)
}

/**
 * Copies the style of textEntity onto every other plain text, skipping dynamic, mark and cover
 * texts. The style covers alignment, flags, colors, font, spacing, size and scale, plus the effect
 * fields. Each target is then either reverted to plain and re-measured, or re-initialized as a U3D
 * effect, and one refresh of all texts follows.
 */
fun MediaDatabase.copyStyleToAllText(mediaController: EnMediaController, textEntity: TextEntity) {
    copyTextMap.clear()
    val fxList = totalTextList
    fxList.forEach {
        if (it.fxDynalTextEntity != null || it.isMarkText || it.isCoverText || it.id == textEntity.id) {
            return@forEach
        }
        // The snapshot is taken before any field is overwritten, so undo restores the values from
        // before the copy.
        val oldText = it.copy()
        copyTextMap[oldText.uuid] = oldText
        it.subtitleTextAlign = textEntity.subtitleTextAlign
        it.isBold = textEntity.isBold
        it.isSkew = textEntity.isSkew
        it.isShadow = textEntity.isShadow
        it.outline_width = textEntity.outline_width

        it.textAlpha = textEntity.textAlpha

        it.color = textEntity.color
        it.startColor = textEntity.startColor
        it.endColor = textEntity.endColor
        it.outline_color = textEntity.outline_color
        it.outline_startcolor = textEntity.outline_startcolor
        it.outline_endcolor = textEntity.outline_endcolor
        it.font_type = textEntity.font_type
        it.spacing = textEntity.spacing
        it.size = textEntity.size
        it.scale = textEntity.scale

        it.effectMode = textEntity.effectMode
        it.subtitleU3dId = textEntity.subtitleU3dId
        it.subtitleU3dPath = textEntity.subtitleU3dPath
        it.engineType = textEntity.engineType
        val subtitleU3dId = it.subtitleU3dId
        val subtitleU3dPath = it.subtitleU3dPath
        // A zero id or a null path means the source has no U3D style, so the target is forced back
        // to plain mode and measured with GLFont.
        if (subtitleU3dId == 0 || subtitleU3dPath == null) {
            it.subtitleU3dId = 0
            it.subtitleU3dPath = null
            it.effectMode = 0
            val textWidthHeight = GLFont.getTextWidthHeightNew(it)
            it.text_width = textWidthHeight[0]
            it.text_height = textWidthHeight[1]
            it.cellWidth = it.text_width.toFloat()
            it.cellHeight = it.text_height.toFloat()

        } else {
            // The flag makes refreshU3DEffectText rebuild an existing effect sticker on the next
            // Update, but only one: the first that reaches that branch clears it. forgeScale false
            // lets the effect's gravity reposition the text and may change its endTime to the
            // effect duration.
            isUpdateTextFxEffect = true
            it.effectMode = 1
            initSubtitleStyleU3D(it, it.subtitleU3dId, subtitleU3dPath, mediaController, false)
        }
        // border and the millisecond times are derived after either branch has set text_width,
        // text_height and the second times.
        it.border = intArrayOf(0, 0, it.text_width, it.text_height)
        it.gVideoStartTime = (it.startTime * 1000).toLong()
        it.gVideoEndTime = (it.endTime * 1000).toLong()

    }
    mediaController.refreshAllText(this, EffectOperateType.Update, totalTextList)

}

/**
 * A lighter apply-to-all. It does not skip mark or cover texts, keeps no undo snapshot, and copies
 * no size, scale, spacing or effect fields. It also does not re-measure text dimensions.
 */
fun MediaDatabase.settingApplyAllText(mediaController: EnMediaController, textEntity: TextEntity) {
    val fxList = totalTextList
    fxList.forEach {
        // This runs before the skip check, so subtitleTextPath is cleared on every text, including
        // the source and dynamic texts.
        it.subtitleTextPath = null
        if (it.fxDynalTextEntity != null || it.id == textEntity.id) {
            return@forEach
        }
        it.subtitleTextAlign = textEntity.subtitleTextAlign
        it.isBold = textEntity.isBold
        it.isSkew = textEntity.isSkew
        it.isShadow = textEntity.isShadow
        it.outline_width = textEntity.outline_width

        it.textAlpha = textEntity.textAlpha

        it.color = textEntity.color
        it.startColor = textEntity.startColor
        it.endColor = textEntity.endColor
        it.outline_color = textEntity.outline_color
        it.outline_startcolor = textEntity.outline_startcolor
        it.outline_endcolor = textEntity.outline_endcolor
        it.font_type = textEntity.font_type
    }
    mediaController.refreshAllText(this, EffectOperateType.Update, totalTextList)

}

/**
 * Applies to speech-to-text entries only (isStt), excluding dynamic ones and the source. Besides
 * the shared style it also copies mirrorType, spacing and outline_direction, but it does not
 * re-measure after the spacing change.
 */
fun MediaDatabase.settingApplyAllSttText(mediaController: EnMediaController, textEntity: TextEntity) {
    val fxList = totalTextList
    fxList.forEach {
        if (!it.isStt || it.fxDynalTextEntity != null || it.id == textEntity.id) {
            return@forEach
        }
        it.subtitleTextAlign = textEntity.subtitleTextAlign
        it.isBold = textEntity.isBold
        it.isSkew = textEntity.isSkew
        it.isShadow = textEntity.isShadow
        it.outline_width = textEntity.outline_width

        it.textAlpha = textEntity.textAlpha

        it.color = textEntity.color
        it.startColor = textEntity.startColor
        it.endColor = textEntity.endColor
        it.outline_color = textEntity.outline_color
        it.outline_startcolor = textEntity.outline_startcolor
        it.outline_endcolor = textEntity.outline_endcolor
        it.font_type = textEntity.font_type

        it.mirrorType = textEntity.mirrorType
        it.spacing= textEntity.spacing
        it.outline_width = textEntity.outline_width
        it.outline_direction = textEntity.outline_direction
    }
    mediaController.refreshAllText(this, EffectOperateType.Update, totalTextList)
}

/**
 * Changes only the title of an effect text. For a plain text it also drops any U3D reference,
 * re-measures the cell and border, and re-derives the millisecond times. No refresh is issued, so
 * the rendered sticker keeps the old text until the caller refreshes.
 */
fun MediaDatabase.updateTextTitle(findText: TextEntity, title: String, mediaController: EnMediaController): TextEntity {
    findText.title = title

    if (findText.effectMode == 0) {
        findText.subtitleU3dId = 0
        findText.subtitleU3dPath = null

        val border = IntArray(4)
        border[0] = 0
        border[1] = 0
        val textWidthHeight = GLFont.getTextWidthHeightNew(findText)
        findText.text_width = textWidthHeight[0]
        findText.text_height = textWidthHeight[1]
        border[2] = findText.text_width
        findText.cellWidth = findText.text_width.toFloat()
        border[3] = findText.text_height
        findText.cellHeight = findText.text_height.toFloat()
        findText.border = border

        findText.gVideoStartTime = (findText.startTime * 1000).toLong()
        findText.gVideoEndTime = (findText.endTime * 1000).toLong()
    }
    return findText
}

/**
 * startTime and endTime are milliseconds. Type 1 routes the refresh through refreshCurrentText, as
 * does any type other than 14.
 */
fun MediaDatabase.updateTextTime(mediaController: EnMediaController, findText: TextEntity, startTime: Long, endTime: Long): Boolean {
    return updateFxTextTime(mediaController, findText, startTime, endTime, 1)
}

/**
 * A null argument leaves that attribute unchanged. Changes to font_type or spacing re-measure the
 * text unless it is an effect text, and the matching cover or normal refresh is issued at the end.
 */
fun MediaDatabase.updateTextSetting(
        mediaController: EnMediaController,
        textEntity: TextEntity,
        alignment: Int? = null,
        isBold: Boolean? = null,
        isSkew: Boolean? = null,
        isShadow: Boolean? = null,
        outline_width: Int? = null,

        alpha: Int? = null,
        color: Int? = null,
        outline_color: Int? = null,
        startColor: Int? = null,
        endColor: Int? = null,
        outline_startcolor: Int? = null,
        outline_endcolor: Int? = null,
        font_type: String? = null,
        color_process: Int? = null,
        spacing: Float? = null,
) {
    if (alignment != null) {
        textEntity.subtitleTextAlign = alignment
    }
    if (isBold != null) {
        textEntity.isBold = isBold
    }
    if (isSkew != null) {
        textEntity.isSkew = isSkew
    }
    if (isShadow != null) {
        textEntity.isShadow = isShadow
    }
    if (outline_width != null) {
        textEntity.outline_width = outline_width
    }
    if (alpha != null) {
        textEntity.textAlpha = alpha
    }
    // Gradient ends are applied only together with a solid color. Passing startColor without color
    // has no effect; the outline block below follows the same rule.
    if (color != null) {
        textEntity.color = color
        if (startColor != null) {
            textEntity.startColor = startColor
        }
        if (endColor != null) {
            textEntity.endColor = endColor
        }
    }
    if (color_process != null) {
        textEntity.color_process = color_process
    }
    if (outline_color != null) {
        textEntity.outline_color = outline_color
        if (outline_startcolor != null) {
            textEntity.outline_startcolor = outline_startcolor
        }
        if (outline_endcolor != null) {
            textEntity.outline_endcolor = outline_endcolor
        }
    }
    if (font_type != null) {
        textEntity.font_type = font_type
        // Effect texts (effectMode 1) take their box from the effect config, so GLFont measurement
        // is done only for plain text.
        if (textEntity.effectMode != 1) {
            val border = IntArray(4)
            border[0] = 0
            border[1] = 0
            val textWidthHeight = GLFont.getTextWidthHeightNew(textEntity)
            textEntity.text_width = textWidthHeight[0]
            textEntity.text_height = textWidthHeight[1]
            border[2] = textEntity.text_width
            textEntity.cellWidth = textEntity.text_width.toFloat()
            border[3] = textEntity.text_height
            textEntity.cellHeight = textEntity.text_height.toFloat()
            textEntity.border = border
        }
    }

    if (spacing != null) {
        textEntity.spacing = spacing
        if (textEntity.effectMode != 1) {
            val border = IntArray(4)
            border[0] = 0
            border[1] = 0
            val textWidthHeight = GLFont.getTextWidthHeightNew(textEntity)
            textEntity.text_width = textWidthHeight[0]
            textEntity.text_height = textWidthHeight[1]
            border[2] = textEntity.text_width
            textEntity.cellWidth = textEntity.text_width.toFloat()
            border[3] = textEntity.text_height
            textEntity.cellHeight = textEntity.text_height.toFloat()
            textEntity.border = border
        }
    }
    // Cover texts take their own refresh path. The normal path also records the entity as
    // copyTextEntity while multiplexing is on.
    if (textEntity.isCoverText) {
        mediaController.refreshCurrentCoverText(this, textEntity, EffectOperateType.Update)
    } else {
        mediaController.refreshCurrentText(this, textEntity, EffectOperateType.Update)
    }
}

/**
 * 移除文本
 */
fun MediaDatabase.deleteText(textEntity: TextEntity) {
    // Removes the entity from the data list only; no sticker is released here. An effect text also
    // releases the cached effect resources for its U3D path when no other text still uses that
    // path.
    val textList = totalTextList
    if (textEntity.effectMode == 1) {
        var hasRepUUID = false
        var findRemove = false
        // A single pass answers two questions: is this text in the list (by id), and does another
        // text share its U3D path? The loop stops as soon as both are true. Example: A and B share
        // path P; deleting A keeps P's cache, and deleting B afterwards clears it.
        for (entity in textList) {
            if (entity.id == textEntity.id) {
                findRemove = true
                if (hasRepUUID) {
                    break
                }
            } else {
                if (entity.subtitleU3dPath != null && entity.subtitleU3dPath == textEntity.subtitleU3dPath) {
                    hasRepUUID = true
                    if (findRemove) {
                        break
                    }
                }
            }
        }
        if (findRemove) {
            textList.remove(textEntity)
        }
        // This check does not depend on findRemove, so the cache is cleared even when the text was
        // not found in the list.
        if (!hasRepUUID) {
            EnFxManager.clearSubtitleFxFromU3dPath(textEntity.subtitleU3dPath)
        }
        return
    }
    // The loop breaks right after the removal, so the fail-fast ArrayList iterator is never
    // advanced after the list is modified.
    for (entity in textList) {
        if (entity.id == textEntity.id) {
            textList.remove(entity)
            break
        }
    }
}

/**
 * Removes a text from a clip's own list by id. Outside slideshow mode it does nothing.
 */
fun MediaDatabase.deleteText(mediaClip: MediaClip, textItem: TextEntity) {
    if (EnVideoEditor.isSlideShowEditor) {
        for (entity in mediaClip.textList) {
            if (entity.id == textItem.id) {
                mediaClip.textList.remove(entity)
                return
            }
        }
    }
}

/**
 * 以已有文本为基础生成新文本并加入Media库
 */
fun MediaDatabase.getText(mediaController: EnMediaController, textEntity: TextEntity): TextEntity {
    // Builds a replacement entity that takes the source's uuid, so it inherits the source's
    // identity and any sticker registered under that id. updateTextFxEffect relies on this after
    // deleting the source. The new item is centered in the view and given the default size and
    // font.
    val vWidth = mediaController.glViewWidth / 2.0f
    val vHeight = mediaController.glViewHeight / 2.0f

    val item = TextEntity()

    item.uuid = textEntity.uuid
    item.TextId = item.uuid
    item.id = item.uuid
    item.sort = item.uuid
    item.title = textEntity.title
    item.size = 50f
    item.font_type = "3"
    item.offset_x = vWidth
    item.offset_y = vHeight
    // The normalized position is written onto the source entity, not onto the new item, whose
    // positionX and positionY are not set here.
    textEntity.positionX = (textEntity.offset_x / mediaController.glViewWidth)
    textEntity.positionY = (textEntity.offset_y / mediaController.glViewHeight)
    // Unlike the title-based overload, the reused style is applied whenever copyTextEntity is set,
    // without checking isMultiplexing. The fontPath copied here is overwritten below by the
    // source's fontPath.
    val copyText = copyTextEntity
    if (copyText != null) { // 复用文字样式
        item.font_type = copyText.font_type
        item.fontPath = copyText.fontPath
        item.isBold = copyText.isBold
        item.isSkew = copyText.isSkew
        item.isShadow = copyText.isShadow
        item.textAlpha = copyText.textAlpha
        item.subtitleTextAlign = copyText.subtitleTextAlign
        item.size = copyText.size
        item.scale = copyText.scale
        item.color = copyText.color
        item.startColor = copyText.startColor
        item.endColor = copyText.endColor
        item.outline_color = copyText.outline_color
        item.outline_startcolor = copyText.outline_startcolor
        item.outline_endcolor = copyText.outline_endcolor
    }
    item.rotate = 0f
    item.startTime = textEntity.startTime
    item.endTime = textEntity.endTime
    item.textModifyViewWidth = mediaController.glViewWidth.toFloat() // glWidth 当前View级别
    item.textModifyViewHeight = mediaController.glViewHeight.toFloat()
    item.fontPath = textEntity.fontPath

    mMediaCollection.textList.add(item)
    // The item is appended and the list re-sorted by startTime. Collections.sort is stable, so
    // texts with equal start times keep their insertion order.
    Collections.sort(mMediaCollection.textList) { n1, n2 ->
        n1.startTime.compareTo(n2.startTime)
    }
    return item
}

/**
 * 向Media库添加文本
 *
 * @param startTime  开始时间，秒
 * @param endTime    结束时间，秒
 * @param effectMode 0:普通文本 1:动画字幕
 */
fun MediaDatabase.getText(title: String, startTime: Float, endTime: Float, effectMode: Int, mediaController: EnMediaController, clip: MediaClip?): TextEntity {
    // Creates a text with a new serial id and default style, centered in the view, and stores it
    // in the clip's list or the global list. Either list is kept sorted by startTime.
    val vWidth = mediaController.glViewWidth.toFloat() / 2
    val vHeight = mediaController.glViewHeight.toFloat() / 2

    val item = TextEntity()

    val id = serialUUID

    item.uuid = id
    item.effectMode = effectMode

    item.TextId = id
    item.id = id
    item.sort = id
    item.title = title
    item.size = 50f
    // On screens at least 1080 px wide, short titles get double the default size and scale.
    // toByteArray uses UTF-8, so "Hello" (5 bytes) becomes 100, while four CJK characters (12
    // bytes) stay at 50.
    if (ScreenSizeInfo.getScreenWidth(AppStatics.context()) >= 1080 && item.size == 50f && title.toByteArray().size <= 10) {
        item.size = 100f
        item.scale = 0.104.toFloat()
    }
    item.font_type = "3"
    item.isBold = false // 默认非加粗
    item.isSkew = false // 默认非倾斜
    item.isShadow = true
    item.textAlpha = 255
    item.subtitleTextAlign = 0
    item.offset_x = vWidth
    item.offset_y = vHeight
    // Reuse also copies position and the effect fields, so the new text appears where the last
    // edited one was. A copied effectMode of 1 is completed later by addText's call to
    // initSubtitleStyleU3D.
    if (isMultiplexing && copyTextEntity != null) { // 复用文字样式
        item.offset_x = copyTextEntity!!.offset_x
        item.offset_y = copyTextEntity!!.offset_y

        item.font_type = copyTextEntity!!.font_type
        item.fontPath = copyTextEntity!!.fontPath
        item.color = copyTextEntity!!.color
        item.size = copyTextEntity!!.size

        item.scale = copyTextEntity!!.scale
        item.effectMode = copyTextEntity!!.effectMode
        if (copyTextEntity!!.effectMode == 0) {
            item.size = copyTextEntity!!.size
        }
        item.subtitleU3dPath = copyTextEntity!!.subtitleU3dPath
        item.subtitleU3dId = copyTextEntity!!.subtitleU3dId
        item.isBold = copyTextEntity!!.isBold
        item.isSkew = copyTextEntity!!.isSkew
        item.isShadow = copyTextEntity!!.isShadow
        item.textAlpha = copyTextEntity!!.textAlpha
        item.subtitleTextAlign = copyTextEntity!!.subtitleTextAlign
        item.startColor = copyTextEntity!!.startColor
        item.endColor = copyTextEntity!!.endColor
        item.outline_color = copyTextEntity!!.outline_color
        item.outline_startcolor = copyTextEntity!!.outline_startcolor
        item.outline_endcolor = copyTextEntity!!.outline_endcolor
    }
    // The position is the fraction of the view size. Example: offset 540 in a 1080 px wide view
    // gives 0.5.
    item.positionX = (item.offset_x / mediaController.glViewWidth)
    item.positionY = (item.offset_y / mediaController.glViewHeight)
    // This tests the parameter rather than item.effectMode, so a text whose effect mode was copied
    // from copyTextEntity is still measured with GLFont here.
    if (effectMode == 0) {
        val textWidthHeight = GLFont.getTextWidthHeightNew(item)
        item.text_width = textWidthHeight[0]
        item.text_height = textWidthHeight[1]
        item.cellWidth = item.text_width.toFloat()
        item.cellHeight = item.text_height.toFloat()
    }

    item.rotate = 0f
    item.startTime = startTime
    item.endTime = endTime
    item.textModifyViewWidth = mediaController.glViewWidth.toFloat() // glWidth 当前View级别
    item.textModifyViewHeight = mediaController.glViewHeight.toFloat()

    // Slideshow texts belong to the clip and are sorted within it; otherwise the text goes to the
    // project-wide list.
    if (EnVideoEditor.isSlideShowEditor && clip != null) { // slide
        clip.textList.add(item)
        Collections.sort(clip.textList) { n1, n2 ->
            n1.startTime.compareTo(n2.startTime)
        }
    } else {
        mMediaCollection.textList.add(item)
        Collections.sort(mMediaCollection.textList) { n1, n2 ->
            n1.startTime.compareTo(n2.startTime)
        }
    }
    return item
}

/**
 * 导入3D特效全部信息
 */
fun MediaDatabase.getFxSubtitleStyleU3D(textEntity: TextEntity, viewWidth: Int, localPath: String?) {
    try {
        val jsonStr = FileUtil.read("${textEntity.subtitleU3dPath}config.json")
        if (jsonStr != null) {
            val jsonObject = JSONObject(jsonStr)
            textEntity.effectMode = 1
            // duration and editorTime are stored in milliseconds and converted to seconds.
            // Example: 2500 becomes 2.5.
            textEntity.subtitleDuration = if (jsonObject.has("duration")) {
                jsonObject.getInt("duration") / 1000f
            } else {
                0f
            }
            textEntity.subtitleEditorTime = if (jsonObject.has("editorTime")) {
                jsonObject.getInt("editorTime") / 1000f
            } else {
                0f
            }
            textEntity.subtitleWidth = if (jsonObject.has("width")) {
                jsonObject.getDouble("width").toFloat()
            } else {
                0f
            }
            textEntity.subtitleHeight = if (jsonObject.has("height")) {
                jsonObject.getDouble("height").toFloat()
            } else {
                0f
            }
            textEntity.subtitleTextWidth = if (jsonObject.has("textWidth")) {
                jsonObject.getDouble("textWidth").toFloat()
            } else {
                0f
            }
            textEntity.subtitleTextHeight = if (jsonObject.has("textHeight")) {
                jsonObject.getDouble("textHeight").toFloat()
            } else {
                0f
            }
            textEntity.subtitleInitScale = if (jsonObject.has("scale")) {
                jsonObject.getDouble("scale").toFloat()
            } else {
                1f
            }
            textEntity.subtitleInitGravity = if (jsonObject.has("gravity")) {
                jsonObject.getInt("gravity")
            } else {
                5
            }
            textEntity.subtitleInitIsGravity = if (jsonObject.has("isGravity")) {
                jsonObject.getInt("isGravity")
            } else {
                1
            }
            // The config alignment, or 2 if the key is missing, is used only when the text still
            // has alignment 0. A user-chosen alignment survives a style change.
            if (textEntity.subtitleTextAlign == 0) {
                textEntity.subtitleTextAlign = if (jsonObject.has("textAlign")) {
                    jsonObject.getInt("textAlign")
                } else {
                    2
                }
                textEntity.subtitleTextAlignInit = textEntity.subtitleTextAlign
            }

            // The scale makes the effect box fill initScale of the view width. Example: view 1080,
            // scale 1 and width 540 give 2.0. A 540x200 box then yields text and cell sizes of
            // 1080x400.
            val scale = viewWidth * textEntity.subtitleInitScale / textEntity.subtitleWidth
            textEntity.subtitleScale = scale
            textEntity.text_width = Math.round(textEntity.subtitleWidth * textEntity.subtitleScale)
            textEntity.text_height = Math.round(textEntity.subtitleHeight * textEntity.subtitleScale)
            textEntity.cellWidth = Math.round(textEntity.subtitleWidth * textEntity.subtitleScale).toFloat()
            textEntity.cellHeight = Math.round(textEntity.subtitleHeight * textEntity.subtitleScale).toFloat()
            val EngineType = if (jsonObject.has("EngineType")) {
                jsonObject.getBoolean("EngineType")
            } else {
                false
            }
            // The EngineType key is a boolean: absent or false selects engine 1, true selects
            // engine 2. These numbers pick the setter in refreshU3DEffectText.
            textEntity.engineType = if (!EngineType) {
                1
            } else {
                2
            }
            textEntity.subtitleTextPath = null
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Replaces the entity rather than editing it: it deletes the old one, rebuilds it through the
 * copy-based getText with the same id, then applies a plain or U3D style. Callers must use the
 * returned object. The old styling is not carried over; only the title, times and position
 * survive, plus copyTextEntity's style if set.
 */
fun MediaDatabase.updateTextFxEffect(findText: TextEntity, subtitleU3dId: Int?, subtitleU3dPath: String?, mediaController: EnMediaController): TextEntity {

        // For an effect text this may release the cached resources of the old U3D path when no
        // other text uses it.
        deleteText(findText)
        val newItem = getText(mediaController, findText)
        if (subtitleU3dId == 0 || subtitleU3dPath == null) {
            newItem.subtitleU3dId = 0
            newItem.subtitleU3dPath = null
            newItem.effectMode = 0
            val textWidthHeight = GLFont.getTextWidthHeightNew(newItem)
            newItem.text_width = textWidthHeight[0]
            newItem.text_height = textWidthHeight[1]
            newItem.cellWidth = newItem.text_width.toFloat()
            newItem.cellHeight = newItem.text_height.toFloat()

        } else {
            isUpdateTextFxEffect = true
            newItem.effectMode = 1
            initSubtitleStyleU3D(newItem, subtitleU3dId, subtitleU3dPath, mediaController, false)
        }
        newItem.border = intArrayOf(0, 0, newItem.text_width, newItem.text_height)
        newItem.gVideoStartTime = (newItem.startTime * 1000).toLong()
        newItem.gVideoEndTime = (newItem.endTime * 1000).toLong()
        return newItem
}

/**
 * 更新U3D字幕
 *
 * @param findText        需要已添加后更新的的TextEntity
 * @param subtitleU3dId   3D特效ID
 * @param subtitleU3dPath 3D特效文件夹路径
 */
fun MediaDatabase.initSubtitleStyleU3D(findText: TextEntity, subtitleU3dId: Int?, subtitleU3dPath: String?, mediaController: EnMediaController, forgeScale: Boolean) {

    // A null path returns without touching the entity. Otherwise it normalizes the folder path and
    // loads either an AE-style config or the legacy config. It aligns the end time with the effect
    // duration and, unless forgeScale is set, places the text by the effect's gravity.
    if (subtitleU3dPath == null) {
        return
    }
    val glWidth = mediaController.glViewWidth
    val glHeight = mediaController.glViewHeight
    val fontPath: String
    findText.subtitleU3dPath = subtitleU3dPath

    // The stored path always gets a trailing separator, and fontPath is its parent folder.
    // Example: "/a/b/fx" and "/a/b/fx/" both store "/a/b/fx/" with fontPath "/a/b/".
    if (!subtitleU3dPath.endsWith("/")) {
        fontPath = subtitleU3dPath.substring(0, subtitleU3dPath.lastIndexOf("/") + 1)
        findText.subtitleU3dPath = subtitleU3dPath + File.separator
    } else {
        val folderTmp = subtitleU3dPath.substring(0, subtitleU3dPath.length - 1)
        fontPath = folderTmp.substring(0, folderTmp.lastIndexOf("/") + 1)
    }
    findText.subtitleU3dId = subtitleU3dId

    val u3dPath = findText.subtitleU3dPath
    if (u3dPath != null) {
        val jsonStr = FileUtil.read(u3dPath + "config.json")
        if (jsonStr != null) {
            val config = jsonStr.readAEEffectConfig(u3dPath)
            // AE configs with fxType 1 or 6 go to engine type 3 or 6 through setupAETextAttrs. Any
            // other or unreadable config falls back to the legacy reader, and engine3Folder is
            // cleared so the engine 3 and 6 setters have no folder.
            if (config != null && (config.fxType == 1 || config.fxType == 6)) {
                findText.engine3Folder = u3dPath
                findText.engineType = 3
                if (config.fxType == 6) {
                    findText.engineType = 6
                }
                setupAETextAttrs(config, findText, glWidth, glHeight)
            } else {
                findText.engine3Folder = null
                getFxSubtitleStyleU3D(findText, glWidth, fontPath)
            }
        } else {
            findText.engine3Folder = null
            getFxSubtitleStyleU3D(findText, glWidth, fontPath)
        }
    } else {
        findText.engine3Folder = null
        getFxSubtitleStyleU3D(findText, glWidth, fontPath)
    }
    // When the text's span differs from the effect duration, the end becomes start plus duration,
    // clamped to the media length. Example: start 3, duration 2 and total 10 give end 5; start 9
    // gives 11, clamped to 10. The comparison is exact float equality.
    if (findText.subtitleDuration != (findText.endTime - findText.startTime)) {
        if (mediaTotalTime <= findText.subtitleDuration) {
            findText.endTime = mediaTotalTime
        } else {
            findText.endTime = findText.startTime + findText.subtitleDuration
            if (findText.endTime > mediaTotalTime) {
                findText.endTime = mediaTotalTime
            }
        }
    }
    findText.subtitleIsFadeShow = 0
    // Gravity places the cell center so the box touches the chosen edges. Only the pixel offsets
    // change here; positionX and positionY are not recomputed. Example: gravity 9 in a 1080x1920
    // view with a 400x100 cell puts the center at (880, 1870).
    if (!forgeScale && findText.subtitleInitIsGravity == 1) {
        when (findText.subtitleInitGravity) {
            1 -> { //左上
                findText.offset_x = findText.cellWidth / 2
                findText.offset_y = findText.cellHeight / 2
            }

            2 -> { //中上
                findText.offset_x = (glWidth / 2.0f)
                findText.offset_y = findText.cellHeight / 2
            }

            3 -> { //右上
                findText.offset_x = (glWidth - findText.cellWidth / 2)
                findText.offset_y = (findText.cellHeight / 2)
            }

            4 -> { //左中
                findText.offset_x = (findText.cellWidth / 2)
                findText.offset_y = (glHeight / 2.0f)
            }

            5 -> { //正中
                findText.offset_x = (glWidth / 2.0f)
                findText.offset_y = (glHeight / 2.0f)
            }

            6 -> { //右中
                findText.offset_x = (glWidth - findText.cellWidth / 2)
                findText.offset_y = (glHeight / 2.0f)
            }

            7 -> { //左下
                findText.offset_x = (findText.cellWidth / 2)
                findText.offset_y = glHeight - findText.cellHeight / 2
            }

            8 -> { //中下
                findText.offset_x = (glWidth / 2.0f)
                findText.offset_y = glHeight - findText.cellHeight / 2.0f
            }

            9 -> { //右下
                findText.offset_x = (glWidth - findText.cellWidth / 2)
                findText.offset_y = glHeight - findText.cellHeight / 2.0f
            }

        }
    }

}

/**
 * 刷新所有的文字特效
 *
 * @param mMediaDB Fx引用的数据MediaDatabase
 * @param effectOperateType Delete从原Fx引用删除，Update更新属性，Add添加进Fx引用
 * @param textList 需要更新的TextItemList
 */
fun EnMediaController.refreshAllText(mMediaDB: MediaDatabase, effectOperateType: EffectOperateType, textList: ArrayList<TextEntity>) {
    // The database is stored even when a refresh is already running. The mutex then makes this
    // call return at once, so a nested or overlapping refresh is skipped rather than queued.
    fxMediaDatabase = mMediaDB
    if (mutex_init_data) {
        return
    }
    mutex_init_data = true

    // Dynamic, mark and cover texts are skipped. Each remaining text gets its rounded rotation and
    // is sent down the effect path or the plain path by effectMode. The listener is notified once
    // after the whole list.
    textList.forEach {
        if (it.fxDynalTextEntity != null || it.isMarkText || it.isCoverText) {
            return@forEach
        }
        // rotate_rest is rounded to the integer textRotation that the setters pass to setRotation.
        // Example: 12.6 becomes 13.
        it.textRotation = Math.round(it.rotate_rest)

        if (it.effectMode == 1) {
            refreshU3DEffectText(effectOperateType, it)
        } else {
            refreshText(effectOperateType, it)
        }
    }

    iMediaListener?.onEffectRefreshComplete(effectOperateType)

    mutex_init_data = false
    LogHelper.logTagged(EnVideoEditor.logCategory, TAG, "initData end~")
}


/**
 * 刷新当前的文字特效
 *
 * @param textEntity Text项
 * @param effectOperateType Delete从原Fx引用删除，Update更新属性，Add添加进Fx引用
 */
fun EnMediaController.refreshText(effectOperateType: EffectOperateType, textEntity: TextEntity) {
    // Looks up the plain sticker by the text's id. Delete releases and unregisters it. Update
    // first removes any effect sticker under the same id, which covers a text switched from effect
    // to plain. setTextEffectParams registers the sticker at the end.
    var subtitleSticker: SubtitleSticker? = enEffectManager.getSubtitleEffectById(textEntity.id)
    if (effectOperateType == EffectOperateType.Delete) {
        if (subtitleSticker != null) {
            subtitleSticker.release()
            enEffectManager.removeSubtitleEffect(textEntity.id)
        }
    } else {
        if (effectOperateType == EffectOperateType.Update) {
            val effect: Effect? = enEffectManager.getSubtitleFxEffectById(textEntity.id)
            if (effect != null) {
                enEffectManager.removeSubtitleFxEffect(textEntity.id)
                effect.release()
            }

            if (subtitleSticker == null) {
                subtitleSticker = timeline.getSubEffectMgr().createSubtitleSticker()
            }

        } else {
            // Add always creates a new sticker, even if one is already registered under this id.
            if (effectOperateType == EffectOperateType.Add) {
                subtitleSticker = timeline.getSubEffectMgr().createSubtitleSticker()
            }
        }

        if (subtitleSticker != null) {
            setTextEffectParams(subtitleSticker, textEntity)
        }
    }
}

/**
 * 刷新当前的文字特效(通过type类型区分是否为3D文字)
 *
 * @param type 1为普通文本 11为3D文字
 */
fun EnMediaController.refreshTextData(type: Int, effectOperateType: EffectOperateType, textEntity: TextEntity) {
    // Uses the same re-entrancy guard as refreshAllText. Type 1 takes the plain path and type 11
    // the effect path; any other type refreshes nothing but still notifies the listener.
    if (mutex_init_data) {

        return
    }
    mutex_init_data = true

    when (type) {
        1 -> {
            refreshText(effectOperateType, textEntity)
        }

        11 -> {
            refreshU3DEffectText(effectOperateType, textEntity)
        }
    }

    iMediaListener?.onEffectRefreshComplete(effectOperateType)

    mutex_init_data = false
    LogHelper.logTagged(EnVideoEditor.logCategory, TAG, "initData end~")
}

/**
 * 刷新当前的U3D文字特效
 *
 * @param textEntity Text项
 * @param effectOperateType Delete从原Fx引用删除，Update更新属性，Add添加进Fx引用
 */
fun EnMediaController.refreshU3DEffectText(effectOperateType: EffectOperateType, textEntity: TextEntity) {
    // Engine 6 is created with type 3 in createTextSticker. The setter choice below still uses the
    // entity's original engineType, so engine 6 reaches setFxTextEffectParamsEng6.
    var engineType = textEntity.engineType
    if (engineType == 6) {
        engineType = 3
    }
    var fxSticker: FxSubtitleSticker? = enEffectManager.getSubtitleFxEffectById(textEntity.id)
    if (effectOperateType == EffectOperateType.Delete) {
        if (fxSticker != null) {
            fxSticker.release()
            enEffectManager.removeSubtitleFxEffect(textEntity.id)
        }
    } else {
        // Update removes any plain sticker under this id and creates an effect sticker only when a
        // U3D path is set. With no path and no existing sticker nothing is rendered for this text.
        if (effectOperateType == EffectOperateType.Update) {
            val sticker = enEffectManager.getSubtitleEffectById(textEntity.id)
            if (sticker != null) {
                enEffectManager.removeSubtitleEffect(textEntity.id)
                sticker.release()
            }
            if (textEntity.subtitleU3dPath != null) {

                if (fxSticker == null) {
                    fxSticker = timeline.getSubEffectMgr().createTextSticker(12, engineType)
                } else {
                    // The one-shot flag forces the existing effect sticker to be discarded and
                    // rebuilt, so a newly chosen effect folder is loaded instead of reusing the
                    // old one.
                    if (isUpdateTextFxEffect) {
                        isUpdateTextFxEffect = false
                        enEffectManager.removeSubtitleFxEffect(textEntity.id)
                        fxSticker.release()
                        fxSticker = timeline.getSubEffectMgr().createTextSticker(12, engineType)
                    }

                }
            }

        } else {
            if (effectOperateType == EffectOperateType.Add && textEntity.subtitleU3dPath != null) {
                fxSticker = timeline.getSubEffectMgr().createTextSticker(12, engineType)
            }
        }

        if (fxSticker != null) {
            // Engine 2, 3 and 6 have dedicated setters. Engine 1 and any other value use
            // setFxTextEffectParams.
            when (textEntity.engineType) {
                2 -> {
                    setFxTextEffectParamsEng2(fxSticker, textEntity)
                }

                3 -> {

                    setFxTextEffectParamsEng3(fxSticker, textEntity)
                }
                6 -> {
                    setFxTextEffectParamsEng6(fxSticker, textEntity, false)
                }
                else -> {
                    setFxTextEffectParams(fxSticker, textEntity)
                }
            }

        }
    }
}

/**
 * 更新当前的文字特效资源
 *
 * @param textEntity 需要更新的资源
 * @param effectOperateType Delete从原Fx引用删除，Update更新属性，Add添加进Fx引用
 */
fun EnMediaController.refreshCurrentText(mMediaDB: MediaDatabase, textEntity: TextEntity, effectOperateType: EffectOperateType) {
    // The entity object itself is stored, not a copy, so later edits to it carry over into texts
    // created afterwards.
    if (isMultiplexing) {
        copyTextEntity = textEntity // 文字复用
    }
    fxMediaDatabase = mMediaDB
    textEntity.textRotation = Math.round(textEntity.rotate_rest)
    if (textEntity.effectMode == 1) {
        refreshTextData(11, effectOperateType, textEntity)

    } else {
        refreshTextData(1, effectOperateType, textEntity)

    }

}

/**
 * 根据Json配置获取文本属性
 *
 * @param width View宽度
 * @param height View高度
 */
fun setupAETextAttrs(textEffectConfig: EEFxConfig, findText: TextEntity, width: Int, height: Int) {
    // Fills effect text fields from an AE effect config: its duration, the first text slot's
    // style, and a box that fits the composite into the view by aspect ratio. It then fixes
    // placement at gravity 5 with scale 1, so position and size come from the effect rather than
    // from font metrics.
    findText.subtitleDuration = textEffectConfig.duration / 1000f
    val compositeWidth = textEffectConfig.compositeWidth
    val compositeHeight = textEffectConfig.compositeHeight
    val compositeAspect = compositeWidth / compositeHeight

    val firstTextSlotConfig = textEffectConfig.getFirstTextSlotConfig()
    val mediaSourcePath = textEffectConfig.localFolder + firstTextSlotConfig?.mediaSource
    val enTextData = parseTextData(mediaSourcePath)
    enTextData?.let {
        val attr: TextAttrs = enTextData.attrs[0]

        val data = attr.fillColor
        val outcolor = attr.strokeColor

        // Fill and stroke colors arrive as 0..255 components and are packed as opaque ARGB.
        // Example: fill (255, 128, 0) gives Vec4(1.0, 0.502, 0, 1).
        val red = data.x / 255f
        val green = data.y / 255f
        val blue = data.z / 255f
        val alpha = 1.0F
        findText.color = Vec4(red, green, blue, alpha).argb()

        findText.outline_color = Vec4(outcolor.x / 255f, outcolor.y / 255f, outcolor.z / 255f, 1.0F).argb()
        findText.size = (attr.fontSize)
        findText.outline_width = (attr.strokeWidth)
        findText.isBold = (attr.bold)
        findText.isSkew = (attr.lean)
        // Character spacing is stored per thousand of the font size. Example: charSpacing 100 at
        // fontSize 40 gives a spacing of 4.
        findText.spacing = (attr.charSpacing / 1000 * attr.fontSize)
        findText.text_width = ((Math.min(width.toFloat(), compositeWidth) * textEffectConfig.frameScale)).toInt()
        findText.text_height = ((findText.text_width * textEffectConfig.frameAspect)).toInt()
        if (findText.fontPath != null && File(findText.fontPath!!).exists()) {
            Typeface.createFromFile(findText.fontPath)
        }
        val temp = (compositeWidth * textEffectConfig.frameScale).toInt()
        findText.aeCanvasHeight = (temp * textEffectConfig.frameAspect).toInt()
        findText.aeCanvasWidth = temp
    }

    // A composite wider than the view (by aspect) is fitted to the width, otherwise to the height;
    // engine 6 also applies frameScale. Example: view 1080x1920 (0.5625) with a 1920x1080
    // composite (1.778) gives a box of 1080 x 607.5.
    val screenAspect = width / height.toFloat()
    if (findText.engineType == 6) {
        if (compositeAspect >= screenAspect) {
            findText.subtitleWidth = (Math.min(width.toFloat(), compositeWidth) * textEffectConfig.frameScale)
            findText.subtitleHeight = (findText.subtitleWidth / compositeAspect)
        } else {
            findText.subtitleHeight = Math.min(height.toFloat(), compositeHeight) * textEffectConfig.frameScale
            findText.subtitleWidth = (findText.subtitleHeight * compositeAspect)
        }
    } else {
        if (compositeAspect >= screenAspect) {
            findText.subtitleWidth = (Math.min(width.toFloat(), compositeWidth))
            findText.subtitleHeight = (findText.subtitleWidth / compositeAspect)
        } else {
            findText.subtitleHeight = (Math.min(height.toFloat(), compositeHeight))
            findText.subtitleWidth = (findText.subtitleHeight * compositeAspect)
        }
    }

    findText.effectMode = 1
    findText.subtitleEditorTime = 0f
    findText.subtitleTextWidth = findText.subtitleWidth
    findText.subtitleTextHeight = findText.subtitleHeight
    findText.subtitleInitScale = 1.0f
    findText.subtitleInitGravity = 5
    findText.subtitleScale = findText.subtitleInitScale

    findText.subtitleWidth = findText.subtitleWidth * 1.0f
    findText.subtitleHeight = findText.subtitleHeight * 1.0f
    // Any measurement taken here is replaced right below, where text_width and text_height are set
    // from the cell size truncated to Int.
    if (findText.text_width == 0 || findText.text_height == 0) {
        val textWidthHeight = GLFont.getTextWidthHeightNew(findText)
        findText.text_width = (textWidthHeight[0])
        findText.text_height = (textWidthHeight[1])
    }
    findText.cellWidth = findText.subtitleWidth
    findText.cellHeight = findText.subtitleHeight
    findText.text_width = findText.cellWidth.toInt()
    findText.text_height = findText.cellHeight.toInt()
    findText.subtitleInitIsGravity = 1 // 使用gravity方式定位
    findText.subtitleInitGravity = 5 // 居中
    findText.subtitleEditorTime = findText.subtitleDuration

}

// 将第frame个文字槽位的输入框映射为屏幕坐标，写入textPoints
private fun EnMediaController.setTextPoints(engSubtitleSticker: FxSubtitleSticker, findText: TextEntity, frame: Int) {
    // Each point returned by the native mapping is normalized and is scaled to view pixels. The
    // points are written as consecutive x, y pairs, so textPoints must hold two floats per
    // returned point.
    val wInpountFrame = engSubtitleSticker.getInputFrameWidth()
    val hInputFrame = engSubtitleSticker.getInputFrameSize().y
    val renderPen = engSubtitleSticker.getInputFramePosition()
    val array = engSubtitleSticker.nMapInputFrameToScreen(engSubtitleSticker.getNativeHandle(), frame, wInpountFrame, hInputFrame, renderPen, false) as Array<Vec3>
    var index: Int = 0
    array.forEach { vec ->
        findText.textPoints[index++] = vec.x * glViewWidth
        findText.textPoints[index++] = vec.y * glViewHeight
    }
}

/**
 * Configures an engine 6 multi-slot sticker. On first use for this id it loads config.json from
 * engine3Folder and registers the sticker. A missing folder returns early, leaving the sticker
 * unconfigured and unregistered. The entity's child textList holds one entry per slot.
 */
fun EnMediaController.setFxTextEffectParamsEng6(engSubtitleSticker: FxSubtitleSticker, textEntity: TextEntity, isCover: Boolean) {
    if (enEffectManager.getSubtitleFxEffectById(textEntity.id) == null) {
        val textEngineType3Folder = textEntity.engine3Folder ?: return
        val newText3Folder = "$textEngineType3Folder/config.json"
        engSubtitleSticker.loadConfig(newText3Folder)
        enEffectManager.addSubtitleFxEffect(textEntity.id, engSubtitleSticker)

        if (!isCover) {
            // For a normal text the child list is rebuilt from the sticker's slot count. Slot 0
            // takes the entity's title and the other slots take the config's default text. Each
            // child starts from the config's default size, colors, stroke, bold and lean.
            textEntity.textList.clear()
            val slotCount = engSubtitleSticker.nGetSlotCount(engSubtitleSticker.getNativeHandle())
            for (i in 0 until slotCount) {
                // Each slot child gets its own serial id from the stored database, separate from
                // the parent text's id.
                val newItem = TextEntity(fxMediaDatabase.serialUUID)
                if (i == 0) {
                    newItem.title = textEntity.title
                    engSubtitleSticker.getSlotApplier(i).setText(newItem.title)
                } else {
                    val def_text = engSubtitleSticker.nGetDefTextStringVal(engSubtitleSticker.getNativeHandle(), i, "def_text")
                    newItem.title = def_text
                }
                val fxM_textsize = engSubtitleSticker.nGetDefTextIntVal(engSubtitleSticker.getNativeHandle(), i, "def_textsize")
                newItem.size = fxM_textsize.toFloat()

                val fxM_color = engSubtitleSticker.nGetDefTextVec4Val(engSubtitleSticker.getNativeHandle(), i, "def_color")
                newItem.color = fxM_color.argb()

                val fxM_outline_color = engSubtitleSticker.nGetDefTextVec4Val(engSubtitleSticker.getNativeHandle(), i, "def_stroke_color")
                newItem.outline_color = fxM_outline_color.argb()
                val fxM_outline_width = engSubtitleSticker.nGetDefTextIntVal(engSubtitleSticker.getNativeHandle(), i, "def_stroke_width")
                newItem.outline_width = fxM_outline_width
                val fxM_isBold = engSubtitleSticker.nGetDefTextIntVal(engSubtitleSticker.getNativeHandle(), i, "def_bold")
                newItem.isBold = fxM_isBold == 1
                val fxM_isSkew = engSubtitleSticker.nGetDefTextIntVal(engSubtitleSticker.getNativeHandle(), i, "def_lean")
                newItem.isSkew = fxM_isSkew == 1

                val applier = engSubtitleSticker.getSlotApplier(i)
                // Fonts come from fontPathList by slot index when that list is non-empty. A list
                // shorter than the slot count raises an index error, which is caught and printed,
                // and that slot keeps its current fontPath.
                if ((newItem.fontPath == null || newItem.fontPath!!.length > 0) && textEntity.fontPathList.isNotEmpty()) {
                    try {
                        newItem.fontPath = textEntity.fontPathList[i]
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                applier.setFontPath(newItem.fontPath)
                textEntity.textList.add(newItem)

            }
        } else {
            // A cover text keeps its existing child list, and each child is pushed into the slot
            // with the same index.
            textEntity.textList.forEachIndexed { index, newItem ->
                val applier = engSubtitleSticker.getSlotApplier(index)
                applier.setText(newItem.title)
                applier.setTextSize(newItem.size)
                applier.setTextColor(Vec4(newItem.color))
                applier.setOutlineColor(Vec4(newItem.outline_color))
                applier.setOutlineWidth(newItem.outline_width.toFloat())
                applier.setBold(newItem.isBold)
                applier.setSkew(newItem.isSkew)
                applier.setShadow(newItem.isShadow)
                if ((newItem.fontPath == null || newItem.fontPath!!.length > 0) && textEntity.fontPathList.isNotEmpty()) {
                    try {
                        newItem.fontPath = textEntity.fontPathList[index]
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                applier.setFontPath(newItem.fontPath)
            }
        }


    } else {
        // Once a sticker is registered, later refreshes only push the child entries' current
        // values into their slots; the config is not reloaded.
        textEntity.textList.forEachIndexed { index, newItem ->
            val applier = engSubtitleSticker.getSlotApplier(index)
            applier.setText(newItem.title)
            applier.setTextSize(newItem.size)
            applier.setTextColor(Vec4(newItem.color))
            applier.setOutlineColor(Vec4(newItem.outline_color))
            applier.setOutlineWidth(newItem.outline_width.toFloat())
            applier.setBold(newItem.isBold)
            applier.setSkew(newItem.isSkew)
            applier.setShadow(newItem.isShadow)
            if ((newItem.fontPath == null || newItem.fontPath!!.length > 0) && textEntity.fontPathList.isNotEmpty()) {
                try {
                    newItem.fontPath = textEntity.fontPathList[index]
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            applier.setFontPath(newItem.fontPath)
        }

    }

    // 更新模板-通用属性
    setStickerAttrs(engSubtitleSticker, textEntity, glViewWidth, glViewHeight)
    // After the shared transform and timing are set, each slot's input frame is mapped to screen
    // pixels and stored on its child entry.
    effectMoveDrag(this, engSubtitleSticker, textEntity.moveDragList, appendTime)
    textEntity.textList.forEachIndexed { index, newItem ->
        setTextPoints(engSubtitleSticker, newItem, index)
    }


}

/**
 * On first use for this id, configures an engine 3 sticker from the AE config in engine3Folder and
 * registers it. The setup covers the slot layout, the "1.videofx" file in that folder, duration in
 * microseconds, composite size and frame properties. A missing folder or unreadable config returns
 * before any attribute is set.
 */
fun EnMediaController.setFxTextEffectParamsEng3(engSubtitleSticker: FxSubtitleSticker, textEntity: TextEntity) {
    if (enEffectManager.getSubtitleFxEffectById(textEntity.id) == null) {
        val textEngineType3Folder = textEntity.engine3Folder ?: return
        // 配置参数
        val textEffectConfig = "$textEngineType3Folder/config.json".readAEEffectConfigByPath()
                ?: return
        val footFile = "1.videofx"
        val videoFxPath = textEngineType3Folder + footFile
        val mTextInfo = setupSlotConfig(textEffectConfig)
        engSubtitleSticker.setSlotConfig(mTextInfo)
        engSubtitleSticker.setVideoFxPath(videoFxPath)
        engSubtitleSticker.setDuration(TimeUtil.getMsToUs(textEffectConfig.duration))
        engSubtitleSticker.setPlayMode(2L)
        engSubtitleSticker.setCompositeSize(Vec2(textEffectConfig.compositeWidth, textEffectConfig.compositeHeight))
        engSubtitleSticker.setFloatProperty("framescale", textEffectConfig.frameScale)
        engSubtitleSticker.setFloatProperty("frameaspect", textEffectConfig.frameAspect)
        engSubtitleSticker.setInitScale(1.0f)
        enEffectManager.addSubtitleFxEffect(textEntity.id, engSubtitleSticker)
    }

    // 更新模板-文字属性
    setTextAttrs(engSubtitleSticker, textEntity)
    // 更新模板-通用属性
    setStickerAttrs(engSubtitleSticker, textEntity, glViewWidth, glViewHeight)
    effectMoveDrag(this, engSubtitleSticker, textEntity.moveDragList, appendTime)

}

/**
 * Only slot 0 is written. Alpha, gradients, alignment and spacing are not sent by this function.
 */
fun setTextAttrs(engSubtitleSticker: FxSubtitleSticker, textEntity: TextEntity) {
    engSubtitleSticker.getSlotApplier(0).setText(textEntity.title)
    engSubtitleSticker.getSlotApplier(0).setTextSize(textEntity.size)
    engSubtitleSticker.getSlotApplier(0).setTextColor(Vec4(textEntity.color))
    engSubtitleSticker.getSlotApplier(0).setOutlineColor(Vec4(textEntity.outline_color))
    engSubtitleSticker.getSlotApplier(0).setOutlineWidth(textEntity.outline_width.toFloat())
    engSubtitleSticker.getSlotApplier(0).setBold(textEntity.isBold)
    engSubtitleSticker.getSlotApplier(0).setSkew(textEntity.isSkew)
    engSubtitleSticker.getSlotApplier(0).setShadow(textEntity.isShadow)
    engSubtitleSticker.getSlotApplier(0).setFontPath(textEntity.fontPath)
}

/**
 * Applies the shared transform, timing and mirror to an effect sticker. The scale is subtitleScale
 * as is, unlike the engine 1 and 2 setters, which divide it by the initial fit scale.
 */
fun EnMediaController.setStickerAttrs(sticker: FxSubtitleSticker, textEntity: TextEntity, renderWidth: Int, renderHeight: Int) {
    val mScale = textEntity.subtitleScale

    // A positionX of -2 triggers recomputing the normalized position from the pixel offsets.
    // Example: offset 540 in a 1080 px render width gives 0.5.
    if (textEntity.positionX == -2f) { // 兼容兜底逻辑 保证初始化定位不变
        textEntity.positionX = textEntity.offset_x / renderWidth
        textEntity.positionY = textEntity.offset_y / renderHeight
    }

    val mTranslate = Vec3(textEntity.positionX, textEntity.positionY, 0f)
    sticker.setRotation(textEntity.textRotation)
    sticker.setTranslate(mTranslate)
    sticker.setScale(Vec2(mScale, mScale))

    // Seconds are converted to microseconds and shifted by appendTime. Only the start is clamped
    // at 0. Example: start 1.5 s with appendTime -2,000,000 gives -500,000, which is sent as 0.
    val findTextStartUs = TimeUtil.getSToUs(textEntity.startTime) + appendTime
    val findTextEndUs = TimeUtil.getSToUs(textEntity.endTime) + appendTime
    sticker.setStartTime(if (findTextStartUs < 0) 0L else findTextStartUs)
    sticker.setEndTime(findTextEndUs)

    // In this function mirrorType 2 sets both mirrors and 3 sets only the vertical one. The plain
    // and engine 1/2 setters map 2 to vertical and 3 to clearing hmirror. Values outside 0..3
    // leave the mirror state untouched.
    when (textEntity.mirrorType) {
        0 -> { //无
            sticker.setLongValue(0L, "hmirror")
            sticker.setLongValue(0L, "vmirror")
        }

        1 -> { //水平
            sticker.setHorizontalMirror(true)
            sticker.setLongValue(0L, "vmirror")
        }

        2 -> { //水平&垂直
            sticker.setVerticalMirror()
            sticker.setHorizontalMirror(true)
        }

        3 -> { //垂直
            sticker.setLongValue(0L, "hmirror")
            sticker.setVerticalMirror()
        }
    }
}

/**
 * Turning reuse off also drops the stored style, so a later re-enable starts empty until
 * refreshCurrentText stores a new entity.
 */
fun MediaDatabase.setMultiplexingTextValue(isUse: Boolean) {
    isMultiplexing = isUse
    if (isUse == false) {
        copyTextEntity = null
    }
}

/**
 * Sets up the sticker for engine 1 and any other unlisted engine type: timing, slot 0 text and
 * style, position, mirror, outline, and a scale relative to the effect's initial fit. It registers
 * the sticker under the text's id on every call.
 */
fun EnMediaController.setFxTextEffectParams(engine1SubtitleSticker: FxSubtitleSticker, textEntity: TextEntity) {
    val findTextStartUs = TimeUtil.getSToUs(textEntity.startTime) + appendTime
    val findTextEndUs = TimeUtil.getSToUs(textEntity.endTime) + appendTime
    engine1SubtitleSticker.setStartTime(if (findTextStartUs < 0) 0L else findTextStartUs)
    engine1SubtitleSticker.setEndTime(findTextEndUs)
    // A non-negative editor time is passed in microseconds as "jsonettime". Example: 2.0 s becomes
    // 2,000,000.
    if (textEntity.subtitleEditorTime >= 0f) {
        engine1SubtitleSticker.setLongValue(TimeUtil.getSToUs(textEntity.subtitleEditorTime), "jsonettime")
    }
    engine1SubtitleSticker.getSlotApplier(0).setText(textEntity.title)

    var engSubtitleTextSize = textEntity.size
    if (engSubtitleTextSize > 200) {
        engSubtitleTextSize = 200f
    }
    engine1SubtitleSticker.getSlotApplier(0).setTextSize(textEntity.size)
    // 设置渐变颜色

    val color = Vec4(textEntity.color)
    color.w = textEntity.textAlpha / 255.0f
    engine1SubtitleSticker.getSlotApplier(0).setTextColor(color)
    // A gradient is used only when both ends are non-zero, so a zero color counts as unset.
    // Otherwise the solid color with textAlpha as its alpha applies.
    if (textEntity.startColor != 0 && textEntity.endColor != 0) {
        val s = arrayOf(Vec4(textEntity.startColor), Vec4(textEntity.endColor))
        engine1SubtitleSticker.getSlotApplier(0).setGradientColors(false, s, 2)
    } else {
        engine1SubtitleSticker.getSlotApplier(0).setGradientColors(false, null, 0)
    }

    engine1SubtitleSticker.setRotation(textEntity.textRotation)

    // 兼容兜底逻辑 保证初始化定位不变
    if (textEntity.positionX == -2f) {
        textEntity.positionX = textEntity.offset_x / glViewWidth
        textEntity.positionY = textEntity.offset_y / glViewHeight
    }

    engine1SubtitleSticker.setTranslate(Vec3(textEntity.positionX, textEntity.positionY, 0f))

    engine1SubtitleSticker.getSlotApplier(0).setFontType(textEntity.font_type)
    engine1SubtitleSticker.getSlotApplier(0).setBold(textEntity.isBold)
    engine1SubtitleSticker.getSlotApplier(0).setShadow(textEntity.isShadow)
    engine1SubtitleSticker.getSlotApplier(0).setSkew(textEntity.isSkew)
    engine1SubtitleSticker.getSlotApplier(0).setAlignment(textEntity.subtitleTextAlign)
    engine1SubtitleSticker.getSlotApplier(0).setSpacing(textEntity.spacing)
    engine1SubtitleSticker.setFloatValue("alpha", textEntity.textAlpha / 255.0f, -1L)

    //设置镜像
    when (textEntity.mirrorType) {
        0 -> { //无
            engine1SubtitleSticker.setLongValue(0L, "hmirror")
            engine1SubtitleSticker.setLongValue(0L, "vmirror")
        }

        1 -> { //水平
            engine1SubtitleSticker.setHorizontalMirror(true)
        }

        2 -> { //垂直
            engine1SubtitleSticker.setVerticalMirror()
        }

        3 -> { //水平&垂直
            engine1SubtitleSticker.setLongValue(0L, "hmirror")
        }
    }
    // The outline width scales with the capped text size. Example: size 300 is capped at 200, so
    // outline_width 3 gives 6; size 50 with width 4 gives 2.
    val borderWidth = engSubtitleTextSize / 100 * textEntity.outline_width
    engine1SubtitleSticker.getSlotApplier(0).setOutlineWidth(borderWidth)
    // The outline color uses alpha 1 with a gradient, or textAlpha without one.
    if (textEntity.outline_width >= 0) {
        val vec4 = Vec4(textEntity.outline_color)
        if (textEntity.outline_startcolor != 0 && textEntity.outline_endcolor != 0) {
            val s = arrayOf(Vec4(textEntity.outline_startcolor), Vec4(textEntity.outline_endcolor))
            vec4.w = (1F)
            engine1SubtitleSticker.getSlotApplier(0).setGradientColors(true, s, 2)
        } else {
            vec4.w = (textEntity.textAlpha / 255.0f)
            engine1SubtitleSticker.getSlotApplier(0).setGradientColors(true, null, 0)
        }
        engine1SubtitleSticker.getSlotApplier(0).setOutlineColor(vec4)
    }

    engine1SubtitleSticker.setSubtitleFolder(textEntity.subtitleU3dPath)
    val cellWidth = textEntity.subtitleWidth
    val cellHeight = textEntity.subtitleHeight

    val initScale = textEntity.subtitleInitScale
    //设置缩放
    val rScale = textEntity.subtitleScale / (glViewWidth * initScale / cellWidth)

    engine1SubtitleSticker.setScale(Vec2(rScale, rScale))

    //设置包裹盒
    engine1SubtitleSticker.setCompositeSize(Vec2(cellWidth, cellHeight))
    engine1SubtitleSticker.setInitScale(initScale)
    engine1SubtitleSticker.setTextBoxEnabled(true)
    // fixaspect is the config's text box ratio. Example: 600 by 200 gives 3.
    engine1SubtitleSticker.setFloatProperty("fixaspect", textEntity.subtitleTextWidth / textEntity.subtitleTextHeight)

    effectMoveDrag(this, engine1SubtitleSticker, textEntity.moveDragList, appendTime)
    enEffectManager.addSubtitleFxEffect(textEntity.id, engine1SubtitleSticker)
}

/**
 * Sets up a plain subtitle sticker: timing, text, capped size, line height, colors, position, font
 * flags, mirror and outline. It registers the sticker under the text's id at the end.
 */
fun EnMediaController.setTextEffectParams(subtitleSticker: SubtitleSticker, textEntity: TextEntity) {
    val findTextStartUs = TimeUtil.getSToUs(textEntity.startTime) + appendTime
    val findTextEndUs = TimeUtil.getSToUs(textEntity.endTime) + appendTime
    subtitleSticker.setStartTime(if (findTextStartUs < 0) 0L else findTextStartUs)
    subtitleSticker.setEndTime(findTextEndUs)
    subtitleSticker.getAttributeApplier().setText(textEntity.title)

    var engSubtitleTextSize = textEntity.size
    if (engSubtitleTextSize > 200) { // 字号最大200
        engSubtitleTextSize = 200f
    }
    subtitleSticker.getAttributeApplier().setTextSize(engSubtitleTextSize)

    // The line height is the entity scale, stretched by the width/height ratio in landscape views.
    // Example: 1920x1080 gives a ratio of 1.778, so scale 0.052 becomes about 0.0924.
    val lineHeightScale = if (glViewWidth > glViewHeight) {
        glViewWidth * 1.0f / glViewHeight
    } else {
        1.0f
    }
    subtitleSticker.setFloatProperty("lineHeight", textEntity.scale * lineHeightScale)
    // 设置渐变颜色

    val color = Vec4(textEntity.color)
    // The fill color is sent opaque here, and opacity is applied separately through the "alpha"
    // value below.
    color.w = 1.0f
    subtitleSticker.getAttributeApplier().setTextColor(color)
    if (textEntity.startColor != 0 && textEntity.endColor != 0) {
        val s = arrayOf(Vec4(textEntity.startColor), Vec4(textEntity.endColor))
        subtitleSticker.getAttributeApplier().setGradientColors(false, s, 2)
    } else {
        subtitleSticker.getAttributeApplier().setGradientColors(false, null, 0)
    }

    val rotate = textEntity.textRotation

    subtitleSticker.setRotation(rotate)

    // 兼容兜底逻辑 保证初始化定位不变
    if (textEntity.positionX == -2f) {
        textEntity.positionX = textEntity.offset_x / glViewWidth
        textEntity.positionY = textEntity.offset_y / glViewHeight
    }

    val mTranslate = Vec3(textEntity.positionX, textEntity.positionY, 0f)

    subtitleSticker.setTranslate(mTranslate)

    subtitleSticker.getAttributeApplier().setFontType(textEntity.font_type)
    subtitleSticker.getAttributeApplier().setBold(textEntity.isBold)
    subtitleSticker.getAttributeApplier().setShadow(textEntity.isShadow)
    subtitleSticker.getAttributeApplier().setSkew(textEntity.isSkew)
    subtitleSticker.getAttributeApplier().setAlignment(textEntity.subtitleTextAlign)
    subtitleSticker.getAttributeApplier().setSpacing(textEntity.spacing)
    val alpha = textEntity.textAlpha
    subtitleSticker.setFloatValue("alpha", alpha.toFloat() / 255.0f, -1L)

    //设置镜像
    when (textEntity.mirrorType) {
        0 -> { //无
            subtitleSticker.setLongValue(0L, "hmirror")
            subtitleSticker.setLongValue(0L, "vmirror")
        }

        1 -> { //水平
            subtitleSticker.setHorizontalMirror(true)
        }

        2 -> { //垂直
            subtitleSticker.setVerticalMirror()
        }

        3 -> { //水平&垂直
            subtitleSticker.setLongValue(0L, "hmirror")
        }
    }
    // The outline width is computed the same way as for engine 1: capped size / 100 times
    // outline_width.
    val borderWidth = engSubtitleTextSize / 100 * textEntity.outline_width
    subtitleSticker.getAttributeApplier().setOutlineWidth(borderWidth)
    if (textEntity.outline_width >= 0) {
        val vec4 = Vec4(textEntity.outline_color)
        if (textEntity.outline_startcolor != 0 && textEntity.outline_endcolor != 0) {
            val s = arrayOf(Vec4(textEntity.outline_startcolor), Vec4(textEntity.outline_endcolor))
            vec4.w = (1F)
            subtitleSticker.getAttributeApplier().setGradientColors(true, s, 2)
        } else {
            vec4.w = (textEntity.textAlpha / 255.0f)
            subtitleSticker.getAttributeApplier().setGradientColors(true, null, 0)
        }
        subtitleSticker.getAttributeApplier().setOutlineColor(vec4)
    }

    effectMoveDrag(this, subtitleSticker, textEntity.moveDragList, appendTime)
    enEffectManager.addSubtitleEffect(textEntity.id, subtitleSticker)
}

/**
 * Sets up an engine 2 effect sticker. Its video effect file, duration (seconds to microseconds),
 * composite size and initial scale are set again on every call. The rest follows the engine 1
 * pattern, without the text box and fixaspect settings.
 */
fun EnMediaController.setFxTextEffectParamsEng2(engine1SubtitleSticker: FxSubtitleSticker, textEntity: TextEntity) {
    val findTextStartUs = TimeUtil.getSToUs(textEntity.startTime) + appendTime
    val findTextEndUs = TimeUtil.getSToUs(textEntity.endTime) + appendTime

    engine1SubtitleSticker.setDuration(TimeUtil.getSToUs(textEntity.subtitleDuration))
    engine1SubtitleSticker.setVideoFxPath(textEntity.subtitleU3dPath + "/1.videofx")
    engine1SubtitleSticker.setCompositeSize(Vec2(textEntity.subtitleWidth, textEntity.subtitleHeight))
    engine1SubtitleSticker.setInitScale(textEntity.subtitleInitScale)
    engine1SubtitleSticker.setStartTime(if (findTextStartUs < 0) 0L else findTextStartUs)
    engine1SubtitleSticker.setEndTime(findTextEndUs)
    if (textEntity.subtitleEditorTime >= 0f) {
        engine1SubtitleSticker.setLongValue(TimeUtil.getSToUs(textEntity.subtitleEditorTime), "jsonettime")
    }
    engine1SubtitleSticker.getSlotApplier(0).setText(textEntity.title)

    var engSubtitleTextSize = textEntity.size
    if (engSubtitleTextSize > 200) {
        engSubtitleTextSize = 200f
    }
    // The slot size is a fixed 128. The capped entity size is used only for the outline width
    // below.
    engine1SubtitleSticker.getSlotApplier(0).setTextSize(128F)

    val color = Vec4(textEntity.color)
    color.w = textEntity.textAlpha / 255.0f
    engine1SubtitleSticker.getSlotApplier(0).setTextColor(color)

    if (textEntity.startColor != 0 && textEntity.endColor != 0) {
        val s = arrayOf(Vec4(textEntity.startColor), Vec4(textEntity.endColor))
        engine1SubtitleSticker.getSlotApplier(0).setGradientColors(false, s, 2)
    } else {
        engine1SubtitleSticker.getSlotApplier(0).setGradientColors(false, null, 0)
    }

    val rotate = textEntity.textRotation

    engine1SubtitleSticker.setRotation(rotate)

    // 兼容兜底逻辑 保证初始化定位不变
    if (textEntity.positionX == -2f) {
        textEntity.positionX = textEntity.offset_x / glViewWidth
        textEntity.positionY = textEntity.offset_y / glViewHeight
    }

    val mTranslate = Vec3(textEntity.positionX, textEntity.positionY, 0f)

    engine1SubtitleSticker.setTranslate(mTranslate)

    engine1SubtitleSticker.getSlotApplier(0).setFontType(textEntity.font_type)
    engine1SubtitleSticker.getSlotApplier(0).setBold(textEntity.isBold)
    engine1SubtitleSticker.getSlotApplier(0).setShadow(textEntity.isShadow)
    engine1SubtitleSticker.getSlotApplier(0).setSkew(textEntity.isSkew)
    engine1SubtitleSticker.getSlotApplier(0).setAlignment(textEntity.subtitleTextAlign)
    engine1SubtitleSticker.getSlotApplier(0).setSpacing(textEntity.spacing)
    val alpha = textEntity.textAlpha
    engine1SubtitleSticker.setFloatValue("alpha", alpha.toFloat() / 255.0f, -1L)


    //设置镜像
    when (textEntity.mirrorType) {
        0 -> { //无
            engine1SubtitleSticker.setLongValue(0L, "hmirror")
            engine1SubtitleSticker.setLongValue(0L, "vmirror")
        }

        1 -> { //水平
            engine1SubtitleSticker.setHorizontalMirror(true)
        }

        2 -> { //垂直
            engine1SubtitleSticker.setVerticalMirror()
        }

        3 -> { //水平&垂直
            engine1SubtitleSticker.setLongValue(0L, "hmirror")
        }
    }


    // Example: size 250 is capped at 200, so outline_width 2 gives an outline width of 4.
    var borderWidth = textEntity.outline_width.toFloat()
    borderWidth = engSubtitleTextSize / 100 * borderWidth
    engine1SubtitleSticker.getSlotApplier(0).setOutlineWidth(borderWidth)
    if (textEntity.outline_width >= 0) {
        val vec4 = Vec4(textEntity.outline_color)
        if (textEntity.outline_startcolor != 0 && textEntity.outline_endcolor != 0) {
            val s = arrayOf(Vec4(textEntity.outline_startcolor), Vec4(textEntity.outline_endcolor))
            vec4.w = (1.0f)
            engine1SubtitleSticker.getSlotApplier(0).setGradientColors(true, s, 2)
        } else {
            vec4.w = (textEntity.textAlpha / 255.0f)
            engine1SubtitleSticker.getSlotApplier(0).setGradientColors(true, null, 0)
        }
        engine1SubtitleSticker.getSlotApplier(0).setOutlineColor(vec4)

    }

    val cellWidth2 = textEntity.subtitleWidth
    val initScale = textEntity.subtitleInitScale
    // This uses the same relative-scale formula as engine 1, based on the legacy config width.
    val rScale = textEntity.subtitleScale / (glViewWidth * initScale / cellWidth2)

    engine1SubtitleSticker.setScale(Vec2(rScale, rScale))

    effectMoveDrag(this, engine1SubtitleSticker, textEntity.moveDragList, appendTime)

    enEffectManager.addSubtitleFxEffect(textEntity.id, engine1SubtitleSticker)
}

/**
 * 释放文字缓存，删除添加过的文字图片
 *
 * @param isExport 为true时保留仍被3D文字引用的图片
 */
fun MediaDatabase.releaseTextCache(isExport: Boolean) {
    // Runs on a new background thread, and the caller does not wait for it. The thread clears the
    // undo snapshots and reuse flag, then deletes the generated pictures. An exception stops the
    // loop and skips clearing textPicAddList.
    Thread(Runnable {
        try {
            copyTextMap.clear()
            isMultiplexing = false
            textPicAddList.forEach { textPic ->
                if (textPic.contains("subtitle-style/textPic/")) {
                    var isRelease2 = true
                    // For export, a picture is kept while any plain effect-mode text still
                    // references it as its subtitleTextPath.
                    if (isExport) {

                        totalTextList.forEach {
                            if (it.fxDynalTextEntity != null || it.isCoverText || it.isMarkText) {
                                return@forEach
                            }
                            if (it.effectMode == 1 && it.subtitleTextPath == textPic) {
                                isRelease2 = false
                            }
                        }
                    }
                    if (isRelease2) {

                        FileUtil.deleteAll(textPic)
                    }
                }
            }
            textPicAddList.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }).start()
}

/**
 * 重置全局的文字全局参数
 */
fun resetTextParam() {
    // Resets the reuse state for both text and cover text. copyTextMap and isUpdateTextFxEffect
    // are left as they are.
    isMultiplexing = false
    copyTextEntity = null
    isCoverMultiplexing = false
    copyCoverTextEntity = null
}

/**
 * Returns null when the controller is null or no applier is registered for the effect and text
 * ids. The update functions then change only the entity, and the change appears at the next full
 * refresh.
 */
private fun applier(controller: EnMediaController?, effectId: Int, textId: Int): SubtitleAttributeApplier? {
    return controller?.enEffectManager?.getTextAttrApplier(effectId, textId)
}

/**
 * Every update function changes the entity before it touches the applier, so the value survives
 * even when no live applier exists.
 */
fun EnMediaController?.updateAlignment(entity: TextEntity?, subtitleTextAlign: Int) {
    if (entity == null) {
        return
    }
    entity.subtitleTextAlign = subtitleTextAlign
    applier(this, entity.id, entity.TextId)?.setAlignment(subtitleTextAlign)
}

fun EnMediaController?.updateAlpha(entity: TextEntity?, textAlpha: Int) {
    if (entity == null) {
        return
    }
    entity.textAlpha = textAlpha
    val textApplier = applier(this, entity.id, entity.TextId) ?: return
    val color = Vec4(entity.color)
    val outlineColor = Vec4(entity.outline_color)
    // Opacity is folded into the fill and outline alphas only when they have no gradient. Example:
    // 128 gives 0.502. With gradients only textAlpha is stored.
    color.w = textAlpha / 255.0f
    outlineColor.w = color.w
    if (entity.startColor == 0 && entity.endColor == 0) {
        textApplier.setTextColor(color)
    }
    if (entity.outline_startcolor == 0 && entity.outline_endcolor == 0) {
        textApplier.setOutlineColor(outlineColor)
    }
}

fun EnMediaController?.updateBold(entity: TextEntity?, isBold: Boolean) {
    if (entity == null) {
        return
    }
    entity.isBold = isBold
    applier(this, entity.id, entity.TextId)?.setBold(isBold)
}

fun EnMediaController?.updateCharSpacing(entity: TextEntity?, spacing: Float) {
    if (entity == null) {
        return
    }
    entity.spacing = spacing
    // Plain texts are re-measured because spacing changes their box; effect texts keep their
    // config size.
    if (entity.effectMode != 1) {
        val border = IntArray(4)
        border[0] = 0
        border[1] = 0
        val textWidthHeight = GLFont.getTextWidthHeightNew(entity)
        entity.text_width = textWidthHeight[0]
        entity.text_height = textWidthHeight[1]
        border[2] = entity.text_width
        entity.cellWidth = entity.text_width.toFloat()
        border[3] = entity.text_height
        entity.cellHeight = entity.text_height.toFloat()
        entity.border = border
    }
    applier(this, entity.id, entity.TextId)?.setSpacing(spacing)
}

fun EnMediaController?.updateFontPath(entity: TextEntity?, fontId: String, fontPath: String?) {
    if (entity == null) {
        return
    }
    entity.font_type = fontId
    entity.fontPath = fontPath
    val textApplier = applier(this, entity.id, entity.TextId) ?: return
    textApplier.setFontType(fontId)
    textApplier.setFontPath(fontPath)
}

fun EnMediaController?.updateShadow(entity: TextEntity?, isShadow: Boolean) {
    if (entity == null) {
        return
    }
    entity.isShadow = isShadow
    applier(this, entity.id, entity.TextId)?.setShadow(isShadow)
}

fun EnMediaController?.updateSkew(entity: TextEntity?, isSkew: Boolean) {
    if (entity == null) {
        return
    }
    entity.isSkew = isSkew
    applier(this, entity.id, entity.TextId)?.setSkew(isSkew)
}

/**
 * The gradient ends default to 0, which means a solid outline. With a gradient the outline alpha
 * is 1, otherwise it comes from textAlpha.
 */
fun EnMediaController?.updateStrokeColor(entity: TextEntity?, outline_color: Int, outline_startcolor: Int = 0, outline_endcolor: Int = 0) {
    if (entity == null) {
        return
    }
    entity.outline_color = outline_color
    entity.outline_startcolor = outline_startcolor
    entity.outline_endcolor = outline_endcolor
    val textApplier = applier(this, entity.id, entity.TextId) ?: return
    val vec4 = Vec4(outline_color)
    if (outline_startcolor != 0 && outline_endcolor != 0) {
        val s = arrayOf(Vec4(outline_startcolor), Vec4(outline_endcolor))
        vec4.w = 1.0f
        textApplier.setGradientColors(true, s, 2)
    } else {
        vec4.w = entity.textAlpha / 255.0f
        textApplier.setGradientColors(true, null, 0)
    }
    textApplier.setOutlineColor(vec4)
}

fun EnMediaController?.updateStrokeWidth(entity: TextEntity?, outline_width: Int) {
    if (entity == null) {
        return
    }
    entity.outline_width = outline_width
    // The width goes to the applier unscaled; no size/100 factor is applied here.
    applier(this, entity.id, entity.TextId)?.setOutlineWidth(outline_width.toFloat())
}

/**
 * The fill alpha always comes from textAlpha. The gradient is enabled only when both ends are
 * non-zero and cleared otherwise.
 */
fun EnMediaController?.updateTextColor(entity: TextEntity?, color: Int, startColor: Int = 0, endColor: Int = 0) {
    if (entity == null) {
        return
    }
    entity.color = color
    entity.startColor = startColor
    entity.endColor = endColor
    val textApplier = applier(this, entity.id, entity.TextId) ?: return
    val vec4 = Vec4(color)
    vec4.w = entity.textAlpha / 255.0f
    textApplier.setTextColor(vec4)
    if (startColor != 0 && endColor != 0) {
        textApplier.setGradientColors(false, arrayOf(Vec4(startColor), Vec4(endColor)), 2)
    } else {
        textApplier.setGradientColors(false, null, 0)
    }
}

fun EnMediaController?.updateTextContent(entity: TextEntity?, textContent: String) {
    if (entity == null) {
        return
    }
    // Only the title and the live text change; text_width, text_height and border are not
    // re-measured here.
    entity.title = textContent
    applier(this, entity.id, entity.TextId)?.setText(entity.title)
}

/**
 * 更新文字的显示时间
 *
 * @param type 14为动态文字，其他为普通文字
 */
fun MediaDatabase.updateFxTextTime(mediaController: EnMediaController, findText: TextEntity, gVideoStartTime: Long, gVideoEndTime: Long, type: Int): Boolean {
    // Times are in milliseconds and are mirrored into the second fields. If both ends change they
    // are set as given. If only the start changes, only the start is set. If only the end changes,
    // it is stored 1 ms later. Example: 1000..3000 moved to 1000..4000 stores 4001 and 4.001 s.
    val oldStartTime = findText.gVideoStartTime
    var isUpdate = true
    if (gVideoStartTime != oldStartTime && gVideoEndTime != findText.gVideoEndTime) {
        findText.gVideoStartTime = gVideoStartTime
        findText.startTime = gVideoStartTime / 1000f
        findText.gVideoEndTime = gVideoEndTime
        findText.endTime = gVideoEndTime / 1000f
    } else if (gVideoStartTime != oldStartTime) {
        findText.gVideoStartTime = gVideoStartTime
        findText.startTime = gVideoStartTime / 1000f
    } else if (gVideoEndTime != findText.gVideoEndTime) {
        findText.gVideoEndTime = gVideoEndTime + 1L
        findText.endTime = findText.gVideoEndTime / 1000f
    } else {
        isUpdate = false
    }
    // Nothing is refreshed and false is returned when neither time differs. Type 14 refreshes
    // through the dynamic-text path.
    if (isUpdate) {
        if (type == 14) {
            mediaController.refreshCurrentDynalText(this, findText, EffectOperateType.Update)
        } else {
            mediaController.refreshCurrentText(this, findText, EffectOperateType.Update)
        }
    }
    return isUpdate
}

fun MediaDatabase.updateTextMirror(mediaController: EnMediaController, textEntity: TextEntity) {
    // Each call advances mirrorType 0 → 1 → 2 → 3 → 0. A value outside 0..3 is left as it is, but
    // the refresh still runs.
    when (textEntity.mirrorType) {
        0 -> textEntity.mirrorType = 1
        1 -> textEntity.mirrorType = 2
        2 -> textEntity.mirrorType = 3
        3 -> textEntity.mirrorType = 0
    }
    mediaController.refreshCurrentText(this, textEntity, EffectOperateType.Update)
}
