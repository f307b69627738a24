/*
 * Builds and maintains watermark ("mark") overlays on a MediaDatabase: a text mark covering the
 * whole timeline and one image sticker mark. Text marks are created by getMarkText and stickers by
 * getSticker, and both register the new entity in the media collection. initMarkSubtitleStyleU3D
 * then loads the text style and places the text in one of nine gravity slots measured against the
 * GL view size. The top-level current_mark_gravity is shared state: updateMarkTextLocation
 * advances it and initMarkSubtitleStyleU3D copies it onto the text, so it must be set before that
 * call. Lookups by id or time and the refresh functions pass edits to the EnMediaController.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.R
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import kotlin.reflect.AppStatics
import java.io.File
import java.util.Collections
import org.json.JSONException

/**
 * Gravity values follow a 3x3 grid numbered row by row from the top-left, as the when in
 * initMarkSubtitleStyleU3D shows: 1 top-left, 3 top-right, 7 bottom-left, 9 bottom-right.
 */
private const val GRAVITY_LEFT_UPPER = 1
private const val GRAVITY_RIGHT_LOW = 9
private const val GRAVITY_RIGHT_UPPER = 3
private const val GRAVITY_LEFT_LOW = 7
/**
 * Corner used for the next mark text placement; it defaults to bottom-right and keeps its value
 * between calls for the whole process.
 */
var current_mark_gravity = GRAVITY_RIGHT_LOW

/**
 * startTime and endTime are in seconds and the gVideo times in milliseconds; e.g. totalDuration
 * 12500 gives endTime 12.5 and gVideoEndTime 12500. The border is read only after the style init
 * because that call fills text_width and text_height.
 */
fun MediaDatabase.addMarkText(title: String, effectPath: String, mediaController: EnMediaController): TextEntity? {
    val border = IntArray(4)
    border[0] = 0
    border[1] = 0
    val markText = getMarkText(title, 0f, this.totalDuration / 1000f, 1, mediaController)
    markText.subtitleU3dPath = effectPath
    initMarkSubtitleStyleU3D(markText, markText.subtitleU3dId, effectPath, mediaController, false)
    border[2] = markText.text_width
    border[3] = markText.text_height
    markText.border = border
    markText.gVideoStartTime = (markText.startTime * 1000).toLong()
    markText.gVideoEndTime = (markText.endTime * 1000).toLong()
    return markText
}

/**
 * An empty path yields no sticker; otherwise the sticker spans 0 to totalDuration milliseconds,
 * with a border measured from the image.
 */
fun MediaDatabase.addMarkSticker(path: String, mediaController: EnMediaController): FxStickerEntity? {
    if (path == "") {
        return null
    }
    return getSticker(
        0, "", path, "png",
        0, this.totalDuration.toLong(), this.getStickerBorder(path, mediaController), mediaController
    )
}

/**
 * Moves the mark clockwise through the corners: top-left to top-right to bottom-right to
 * bottom-left and back to top-left, while any other gravity resets to bottom-right. The move is
 * made by writing current_mark_gravity, which the following style init copies back onto findText.
 */
fun MediaDatabase.updateMarkTextLocation(findText: TextEntity, mediaController: EnMediaController): TextEntity {
    when (findText.subtitleInitGravity) {
        1 -> current_mark_gravity = GRAVITY_RIGHT_UPPER
        3 -> current_mark_gravity = GRAVITY_RIGHT_LOW
        9 -> current_mark_gravity = GRAVITY_LEFT_LOW
        GRAVITY_LEFT_LOW -> current_mark_gravity = GRAVITY_LEFT_UPPER
        else -> current_mark_gravity = GRAVITY_RIGHT_LOW
    }

    initMarkSubtitleStyleU3D(
        findText,
        findText.subtitleU3dId, findText.subtitleU3dPath, mediaController, false
    )

    // The border is rebuilt after the style init because that call may change text_width and
    // text_height.
    findText.border = intArrayOf(0, 0, findText.text_width, findText.text_height)
    return findText
}

/**
 * Re-styles with initSubtitleStyleU3D and the update flag set to true, so the corner placement in
 * this file is not applied; the span is then reset to the full duration, as in addMarkText.
 */
@Throws(JSONException::class)
fun MediaDatabase.updateMarkTextTitle(findText: TextEntity, title: String, mediaController: EnMediaController): TextEntity {
    findText.title = title
    initSubtitleStyleU3D(findText,
        findText.subtitleU3dId, findText.subtitleU3dPath, mediaController, true
    )
    findText.startTime = 0f
    findText.endTime = this.totalDuration / 1000f
    val startTime = findText.startTime
    val totalDuration = findText.endTime
    findText.border = intArrayOf(0, 0, findText.text_width, findText.text_height)
    findText.gVideoStartTime = (startTime * 1000).toLong()
    findText.gVideoEndTime = (totalDuration * 1000).toLong()
    return findText
}

/**
 * The text starts centred in the GL view, with offsets and the modify-view size in view pixels.
 * uuid, TextId, id and sort all share one serialUUID value.
 */
fun MediaDatabase.getMarkText(
    title: String, startTime: Float,
    endTime: Float, effectMode: Int, mediaController: EnMediaController,
): TextEntity {
    val centerX = mediaController.glViewWidth.toFloat() / 2.0f
    val centerY = mediaController.glViewHeight.toFloat() / 2.0f

    val text = TextEntity()
    val UUID = this.serialUUID

    text.uuid = UUID
    text.effectMode = effectMode
    text.TextId = UUID
    text.id = UUID
    text.sort = UUID
    text.title = title
    text.size = 50f
    text.font_type = "3";
    text.isBold = false; // no bold
    text.isSkew = false; // no Italic
    text.isShadow = false; // no Shadow
    text.textAlpha = 255; // no alpha
    text.subtitleTextAlign = 0;
    text.offset_x = centerX
    text.offset_y = centerY
    text.rotate = 0f

    text.startTime = startTime
    text.endTime = endTime
    text.textModifyViewWidth = mediaController.glViewWidth.toFloat()
    text.textModifyViewHeight = mediaController.glViewHeight.toFloat()
    text.outline_width = 0
    text.isMarkText = true
    // Sorting after each add keeps textList ordered by startTime; Collections.sort is stable, so
    // texts with equal start times keep their insertion order.
    this.mMediaCollection.textList.add(text)

    Collections.sort(this.mMediaCollection.textList) { n1, n2 ->
        n1.startTime.compareTo(n2.startTime)
    }

    return text
}

/**
 * Returns the first text whose TextId matches and that is neither a dynamic text nor a cover text,
 * or null when none matches.
 */
fun MediaDatabase.getMarkById(id: Int): TextEntity? {
    for (textEntity in this.totalTextList) {
        if (textEntity.fxDynalTextEntity == null && !textEntity.isCoverText && textEntity.TextId == id) {
            return textEntity
        }
    }
    return null
}

/**
 * Matches by uuid rather than identity, so a copy carrying the same uuid removes the stored
 * entity.
 */
fun MediaDatabase.deleteMarkText(textEntity: TextEntity) {
    val textList = this.totalTextList

    for (entity in textList) {
        if (entity.uuid == textEntity.uuid) {
            // Only the first match is removed, and the loop stops right away because continuing a
            // for-each over a standard Java list after remove throws
            // ConcurrentModificationException.
            textList.remove(entity)
            break
        }
    }
}

/**
 * Converts milliseconds to seconds, e.g. 2500 becomes 2.5, and returns the first mark text whose
 * span contains that time, with both ends inclusive.
 */
fun MediaDatabase.getMarkTextByTime(mSecs: Int): TextEntity? {
    val time = (mSecs / 1000.0f)

    for (textEntity in this.totalTextList) {
        if (textEntity.isMarkText) {
            val startTime = textEntity.startTime
            val endTime = textEntity.endTime
            if (time >= startTime && time <= endTime) {
                return textEntity
            }
        }
    }

    return null
}

/**
 * rotate_rest is rounded to the integer textRotation before the refresh. Refresh type 11 is used
 * for effectMode 1, which is the mode addMarkText passes to getMarkText, and type 1 for every
 * other mode.
 */
fun EnMediaController.refreshCurrentMarkText(mMediaDB: MediaDatabase, textEntity: TextEntity, effectOperateType: EffectOperateType) {
    setFxMediaDatabase(mMediaDB)
    textEntity.textRotation = Math.round(textEntity.rotate_rest)
    if (textEntity.effectMode == 1) {
        refreshTextData(11, effectOperateType, textEntity)
    } else {
        refreshTextData(1, effectOperateType, textEntity)
    }
}

/**
 * Removal uses equals on the mark sticker list.
 */
fun MediaDatabase.deleteMarkSticker(fxStickerEntity: FxStickerEntity) {
    this.markStickerList.remove(fxStickerEntity)
}

/**
 * Uses the same inclusive seconds match as getMarkTextByTime, over the mark sticker list.
 */
fun MediaDatabase.getMarkStickerByTime(mSecs: Int): FxStickerEntity? {
    val time = (mSecs / 1000.0f)

    for (stickerEntity: FxStickerEntity in this.markStickerList) {
        val startTime = stickerEntity.startTime
        val endTime = stickerEntity.endTime
        if (time >= startTime && time <= endTime) {
            return stickerEntity
        }
    }

    return null
}

fun EnMediaController.refreshCurrentMarkSticker(mMediaDB: MediaDatabase, fxStickerEntity: FxStickerEntity, effectOperateType: EffectOperateType) {
    setFxMediaDatabase(mMediaDB)
    refreshStickerData(15, effectOperateType, fxStickerEntity)
}

private fun MediaDatabase.getSticker(
    resId: Int,
    resName: String?,
    path: String?,
    imageType: String?,
    gVideoStartTime: Long,
    gVideoEndTime: Long,
    border: IntArray,
    mediaController: EnMediaController,
): FxStickerEntity {
    // Width is right minus left and height is bottom minus top of the border.
    val stickerWidth = (border[2] - border[0]).toFloat()
    val stickerHeight = (border[3] - border[1]).toFloat()
    val sticker = FxStickerEntity()
    val UUID = this.serialUUID

    sticker.uuid = UUID
    sticker.id = UUID
    sticker.sort = UUID
    sticker.path = path
    sticker.resId = resId
    sticker.resName = resName
    sticker.startTime = gVideoStartTime / 1000.0f
    sticker.endTime = gVideoEndTime / 1000.0f
    sticker.gVideoStartTime = gVideoStartTime
    sticker.gVideoEndTime = gVideoEndTime
    sticker.stickerPosX = mediaController.glViewWidth.toFloat() / 2.0f
    sticker.stickerPosY = mediaController.glViewHeight.toFloat() / 2.0f
    sticker.stickerWidth = stickerWidth
    sticker.stickerHeight = stickerHeight
    // Positions are fractions of the view, and a centred sticker gives 0.5 on each axis, e.g.
    // 540/1080.
    sticker.positionX = sticker.stickerPosX / mediaController.glViewWidth

    // 取中点
    val stickerPosY = mediaController.glViewHeight.toFloat()
    sticker.positionY = stickerPosY / 2.0f / stickerPosY

    // 设置原始缩放比例
    sticker.scale = AppStatics.stickerScale(mediaController.glViewHeight, sticker.stickerHeight.toInt())
    sticker.rotate = 0f
    sticker.border = border
    sticker.stickerModifyViewWidth = mediaController.glViewWidth.toFloat()
    sticker.stickerModifyViewHeight = mediaController.glViewHeight.toFloat()
    sticker.stickerType = imageType

    // The list is replaced rather than appended to, so only the newest sticker remains as the mark
    // sticker.
    mMediaCollection.markStickerList = ArrayList()
    mMediaCollection.markStickerList.add(sticker)

    return sticker
}

/**
 * Returns without changes when the path is null. Otherwise it makes the stored path end with a
 * separator and loads the style from the parent directory. Only when the update flag is false and
 * the style sets subtitleInitIsGravity to 1 is the text placed in the slot of
 * current_mark_gravity.
 */
fun MediaDatabase.initMarkSubtitleStyleU3D(
    findText: TextEntity, subtitleU3dId: Int?,
    subtitleU3dPath: String?, mediaController: EnMediaController, isNeedUpdateFxCurrentDuration: Boolean,
) {
    if (subtitleU3dPath == null) {
        return
    }
    val glViewWidth = mediaController.glViewWidth
    val glViewHeight = mediaController.glViewHeight
    val APATH = "/"
    findText.subtitleU3dPath = subtitleU3dPath
    val dirPath: String
    // dirPath is the parent directory in both branches: "/a/b/fx" and "/a/b/fx/" both give
    // "/a/b/". The stored path gains a trailing separator only when it had none.
    if (!subtitleU3dPath.endsWith(APATH)) {
        dirPath = subtitleU3dPath.substring(0, subtitleU3dPath.lastIndexOf(APATH) + 1)
        findText.subtitleU3dPath = subtitleU3dPath + File.separator
    } else {
        val path = subtitleU3dPath.substring(0, subtitleU3dPath.length - 1)
        dirPath = path.substring(0, path.lastIndexOf(APATH) + 1)
    }
    findText.subtitleU3dId = subtitleU3dId
    this.getFxSubtitleStyleU3D(findText, glViewWidth, dirPath)

    // These margins are pixel sizes from resources and apply only to the corner slots 1, 3, 7 and
    // 9: margin_right on the horizontal edge for left and right corners, margin_bottom on the
    // vertical edge for top and bottom. Edge-middle slots and the centre get no margin.
    val margin_right = AppStatics.context().resources.getDimensionPixelSize(R.dimen.mark_margin_right)
    val margin_bottom = AppStatics.context().resources.getDimensionPixelSize(R.dimen.mark_margin_bottom)

    findText.subtitleIsFadeShow = 0

    // The shared value always overwrites the gravity stored on the text, which
    // updateMarkTextLocation relies on.
    findText.subtitleInitGravity = current_mark_gravity
    val gravity = findText.subtitleInitGravity
    if (!isNeedUpdateFxCurrentDuration && findText.subtitleInitIsGravity == 1) {
        when (gravity) {
            1 -> {
                findText.offset_x = findText.cellWidth / 2.0f + margin_right
                findText.offset_y = findText.cellHeight / 2.0f + margin_bottom
            }
            2 -> {
                findText.offset_x = glViewWidth / 2.0f
                findText.offset_y = findText.cellHeight / 2.0f
            }
            3 -> {
                findText.offset_x = glViewWidth - findText.cellWidth / 2.0f - margin_right
                findText.offset_y = findText.cellHeight / 2.0f + margin_bottom
            }
            4 -> {
                findText.offset_x = findText.cellWidth / 2.0f
                findText.offset_y = glViewHeight / 2.0f
            }
            5 -> {
                findText.offset_x = glViewWidth / 2.0f
                findText.offset_y = glViewHeight / 2.0f
            }
            6 -> {
                findText.offset_x = glViewWidth - findText.cellWidth / 2.0f
                findText.offset_y = glViewHeight / 2.0f
            }
            7 -> {
                findText.offset_x = findText.cellWidth / 2.0f + margin_right
                findText.offset_y = glViewHeight - findText.cellHeight / 2 - margin_bottom
            }
            8 -> {
                findText.offset_x = glViewWidth / 2.0f
                findText.offset_y = glViewHeight - findText.cellHeight / 2.0f
            }
            // Example: a 1080x1920 view with a 200x80 cell and margins of 20 and 30 gives offset
            // 960, 1850.
            9 -> {
                findText.offset_x = glViewWidth - findText.cellWidth / 2.0f - margin_right
                findText.offset_y = glViewHeight - findText.cellHeight / 2.0f - margin_bottom
            }
            else -> {}
        }
    }

    // store the position relative to the view size
    findText.positionX = findText.offset_x / mediaController.glViewWidth
    // The offsets are stored as fractions of the view whether or not a slot was applied; the
    // bottom-right example gives 960/1080 ≈ 0.889 and 1850/1920 ≈ 0.964.
    findText.positionY = findText.offset_y / mediaController.glViewHeight
}
