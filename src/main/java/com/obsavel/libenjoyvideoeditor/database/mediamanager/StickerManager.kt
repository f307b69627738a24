/*
 * Builds sticker entities for the media database and pushes their settings into the native effect
 * engine. addSticker picks a duration from the file type and clamps the time range to the project
 * length. It then sizes the sticker with getStickerBorder and hands off to getSticker, which
 * centres it and keeps stickerList sorted by start time. Mirror and time edits go through the
 * updateFx* functions into refreshCurrentFxSticker, which attaches the database and calls
 * refreshStickerData; that creates, updates or removes the native VideoClipSticker and applies
 * fields through setStickerEffectParams. A refresh that starts while another is running returns
 * without doing anything, guarded by mutex_init_data.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import app.logging.LogHelper

import androidx.fragment.app.u_2

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.companion.Tools
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity
import com.obsavel.libenjoyvideoeditor.getRefreshEffectId
import com.obsavel.libenjoyvideoeditor.effectMoveDrag
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.GraphicUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil

import hl.productor.aveditor.Vec2
import hl.productor.aveditor.Vec3
import hl.productor.aveditor.effect.VideoClipSticker
import hl.productor.aveditor.effect.VideoTransformEffect

import java.util.Collections
import java.util.Comparator

import kotlin.reflect.AppStatics

import org.json.JSONObject

/*@Mark贴纸相关操作：添加，删除，更新*/

fun MediaDatabase.addSticker(
    resId: Int,
    resName: String?,
    path: String?,
    mediaController: EnMediaController
): FxStickerEntity? {
    // A resource id above zero or a non-null path is needed, otherwise null is returned. Durations
    // here are in milliseconds and default to 2000.
    if (resId > 0 || path != null) {
        var duration = 2000
        var stickerType = "png"
        // Only file-based stickers (resId 0) probe the media for a duration; resource stickers
        // keep 2000 ms and type png.
        if (resId == 0 && path != null) {
            val fileExtension = FileUtil.getExtensionName(path).lowercase()
            if (fileExtension == "gif") {
                val infoHelper = Tools.getMediaInfoHelper(path)
                val temDuration = infoHelper.durationMs.toInt()
                if (temDuration > 0) {
                    // A GIF shorter than one second is repeated in whole loops until it reaches at
                    // least 500 ms: 300 ms gives 600, then 900.
                    if (temDuration >= 1000) {
                        duration = temDuration
                    } else {
                        duration = temDuration * 2
                        while (duration < 500) {
                            duration += temDuration
                        }
                    }
                }
                // The helper is released whether or not a duration was found.
                infoHelper.release()
                stickerType = "gif"
            } else if (fileExtension == "png") {/*默认添加2000ms，如果动图APNG则获取持续时间*/
                val infoHelper = Tools.getMediaInfoHelper(path)
                val temDuration = infoHelper.durationMs.toInt()
                if (temDuration > 0) {
                    // APNG uses the 2000 ms default as its threshold: 700 ms becomes 1400, then
                    // 2100, the first whole multiple of at least 2000.
                    if (temDuration >= duration) {
                        duration = temDuration
                    } else {
                        duration = temDuration * 2
                        while (duration < 2000) {
                            duration += temDuration
                        }
                    }
                }
                infoHelper.release()
                stickerType = "apng"
            }
        }

        var tempEndTime: Long
        val tempStartTime = mediaController.getRenderTime().toLong()
        // mediaTotalTime is multiplied by 1000 to compare in ms. If the sticker is at least as
        // long as the project, the end becomes the project end while the start stays at the render
        // position.
        if (duration >= mediaTotalTime * 1000) {
            tempEndTime = (mediaTotalTime * 1000).toLong()
        } else {
            tempEndTime = tempStartTime + duration
            if (tempEndTime > mediaTotalTime * 1000) {
                tempEndTime = (mediaTotalTime * 1000).toLong()
            }
        }
        // Example: rendering at 9800 ms in a 10 s project gives end 10000, a 200 ms span, so
        // nothing is added.
        if (tempEndTime - tempStartTime < 500f) {/*长度不足500毫秒，不添加*/
            return null
        }
        return getSticker(
            this,
            resId, resName, path, stickerType, tempStartTime, tempEndTime, getStickerBorder(
                path,
                mediaController
            ), mediaController
        )
    }
    return null
}

/**
 * 删除贴图
 */
fun MediaDatabase.deleteSticker(fxStickerEntity: FxStickerEntity) {
    // Matches by id through component1(), then removes the passed entity object; the break stops
    // iterating right after the list changes.
    for (tempFx in mMediaCollection.stickerList) {
        if (tempFx.component1() == fxStickerEntity.id) {
            mMediaCollection.stickerList.remove(fxStickerEntity)
            break
        }
    }
}
/**
 * 删除水印贴图
 */
fun MediaDatabase.deleteWaterMarkSticker(resName:String?) {
    if(resName==null)
        return
    for (tempFx in mMediaCollection.waterMarkStickerList) {
        // Case-sensitive name match; only the first matching watermark is removed.
        if (tempFx.resName.equals(resName,false)) {
            mMediaCollection.waterMarkStickerList.remove(tempFx)
            break
        }
    }
}

/**
 * Returns the first entity with this id, or null.
 */
fun MediaDatabase.getFxStickerById(id: Int): FxStickerEntity? {
    for (entity in stickerList) {
        if (entity.id == id) {
            return entity
        }
    }
    return null
}

fun MediaDatabase.getFxStickerByTime(renderTime: Int): FxStickerEntity? {
    // Converts ms to seconds because startTime and endTime are stored in seconds; the range
    // includes the start and excludes the end.
    val renderTimeSec = renderTime / 1000.0f
    var selectedFxEntity: FxStickerEntity? = null
    for (tempFxEntity in stickerList) {
        if (renderTimeSec >= tempFxEntity.startTime && renderTimeSec < tempFxEntity.endTime) {
            if (selectedFxEntity == null) {
                selectedFxEntity = tempFxEntity
            } else {
                // Where stickers overlap, the highest sort wins; on a tie the one earlier in the
                // list stays.
                if (tempFxEntity.sort > selectedFxEntity.sort) {
                    selectedFxEntity = tempFxEntity
                }
            }
        }
    }
    return selectedFxEntity
}

/**
 * @Mark 创建一个贴图对象，并加入贴图列表
 */
private fun getSticker(
    self: MediaDatabase,
    resId: Int,
    resName: String?,
    path: String?,
    stickerType: String?,
    gVideoStartTime: Long,
    gVideoEndTime: Long,
    border: IntArray,
    tempMediaProcessor: EnMediaController
): FxStickerEntity {
    // border is {left, top, right, bottom} from getStickerBorder; left and top are 0 there, so
    // width and height equal right and bottom.
    val viewWidth = border[2] - border[0]
    val viewHeight = border[3] - border[1]
    val tempEntity = FxStickerEntity()
    // The same value serves as uuid, id and sort.
    val tempId = self.serialUUID
    tempEntity.uuid = tempId
    tempEntity.id = tempId
    tempEntity.sort = tempId

    tempEntity.path = path
    tempEntity.resId = resId
    tempEntity.resName = resName

    // Time is kept twice: seconds in startTime/endTime and milliseconds in
    // gVideoStartTime/gVideoEndTime; updateFxStickerTime keeps both in step.
    tempEntity.startTime = gVideoStartTime / 1000.0f
    tempEntity.endTime = gVideoEndTime / 1000.0f

    tempEntity.gVideoStartTime = gVideoStartTime
    tempEntity.gVideoEndTime = gVideoEndTime

    // The sticker starts at the centre of the GL view, so its normalized position is 0.5, 0.5.
    tempEntity.stickerPosX = tempMediaProcessor.glViewWidth / 2.0f
    tempEntity.stickerPosY = tempMediaProcessor.glViewHeight / 2.0f
    tempEntity.stickerWidth = viewWidth.toFloat()
    tempEntity.stickerHeight = viewHeight.toFloat()


    tempEntity.positionX = tempEntity.stickerPosX / tempMediaProcessor.glViewWidth
    tempEntity.positionY = tempEntity.stickerPosY / tempMediaProcessor.glViewHeight
    val scale = AppStatics.stickerScale(
        tempMediaProcessor.glViewHeight,
        tempEntity.stickerHeight.toInt()
    )
    tempEntity.scale = scale
    tempEntity.rotate = 0f
    tempEntity.border = border

    tempEntity.stickerModifyViewWidth = tempMediaProcessor.glViewWidth.toFloat()
    tempEntity.stickerModifyViewHeight = tempMediaProcessor.glViewHeight.toFloat()
    tempEntity.stickerType=stickerType

    // After adding, the list is re-sorted by start time in seconds; Collections.sort is stable, so
    // equal starts keep insertion order.
    self.mMediaCollection.stickerList.add(tempEntity)
    val tempComparator = object : Comparator<FxStickerEntity> {
        override fun compare(n1: FxStickerEntity, n2: FxStickerEntity): Int {
            return n1.startTime.compareTo(n2.startTime)
        }
    }
    Collections.sort(self.mMediaCollection.stickerList, tempComparator)
    return tempEntity
}

/**
 * @Mark 计算贴图边框
 */
fun MediaDatabase.getStickerBorder(path: String?, mediaController: EnMediaController): IntArray {
    var left = 0
    var top = 0
    var right = 0
    var bottom = 1
    var scale_str = ""
    var FileExists = false
    if (path != null) {
        // Keeps the path up to and including the first slash found from index 6 on and appends
        // config.json; u_2.C's result on that path decides whether the file is read.
        val newstr = path.substring(0, path.indexOf("/", 6) + 1)
        scale_str = newstr + "config.json"
        FileExists = u_2.C(scale_str)
    }

    var scale = 1f
    var h_scale = 1f
    if (path != null) {
        val imageInfo = GraphicUtil.getImageInfo(path)
        // imageInfo[0] is used as width and [1] as height. Width over 200 is floored at 1, so
        // images up to 200 px wide use scale 1; h_scale is height over width.
        scale = imageInfo[0] * 1.0f / 200
        if (scale < 1f) {
            scale = 1f
        }
        h_scale = imageInfo[1] * 1.0f / imageInfo[0].toFloat()
    }
    if (FileExists) {
        try {
            val fileTxt = FileUtil.read(scale_str)
            val json = JSONObject(fileTxt)
            if (json.has("size")) {
                // With config.json, size (or 0.2 when absent) is a fraction of the GL view height:
                // 0.2 on a 1080 px view gives right 216. A read or parse error leaves right at 0.
                scale = json.getDouble("size").toFloat()
            } else {
                scale = 0.2f
            }
            right = (scale * mediaController.glViewHeight).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    } else {
        // Otherwise 128 px is scaled from a 720 px reference: a 400 px wide image (scale 2) on a
        // 1080 px view gives 128*2*1080/720 = 384.
        right = (128 * scale * mediaController.glViewHeight / 720).toInt()
    }
    // Height follows the image aspect ratio; with a null path h_scale stays 1, so the box is
    // square.
    bottom = (right * h_scale).toInt()
    return intArrayOf(left, top, right, bottom)
}

/**
 * An unknown fxType gets a new empty list, so anything added to it is not stored in the database.
 */
fun MediaDatabase.getStickerList(fxType: Int): ArrayList<FxStickerEntity> {
    when (fxType) {
        6 -> return drawStickerList
        5 -> return stickerList
        7 -> return waterMarkStickerList
        48 -> return gifStickerList
        51 -> return markStickerList
        53 -> return videoStickerList
    }
    return ArrayList()
}

fun EnMediaController.getStickerPositionByTime(
    fxStickerEntity: FxStickerEntity,
    renderTime: Int
): FxStickerEntity? {
    // Reads the keyframed transform of the effect under index 4 for this id; returns null if there
    // is none or renderTime is past gVideoEndTime.
    val videoStickerFilter: VideoTransformEffect? = enEffectManager.getStickerEffectById(
        4, fxStickerEntity.id
    )
    if (videoStickerFilter != null) {
        if (renderTime <= fxStickerEntity.gVideoEndTime) {
            // Times are relative to the sticker start, converted from ms to µs. Results are
            // written into the given entity, which is also returned.
            val positionInfo = videoStickerFilter.getPositionAt(
                TimeUtil.getMsToUs(renderTime - fxStickerEntity.gVideoStartTime)
            )
            if (positionInfo != null) {
                fxStickerEntity.positionX = positionInfo.x
                fxStickerEntity.positionY = positionInfo.y
            }
            val scaleInfo = videoStickerFilter.getScaleAt(
                TimeUtil.getMsToUs(renderTime - fxStickerEntity.gVideoStartTime)
            )
            if (scaleInfo != null) {
                fxStickerEntity.scale = scaleInfo.x
            }
            val rotate = videoStickerFilter.getRotationAt(
                TimeUtil.getMsToUs(renderTime - fxStickerEntity.gVideoStartTime)
            )
            fxStickerEntity.rotate = rotate

        } else {
            return null
        }
    } else {
        return null
    }
    return fxStickerEntity
}

/**
 * @Mark 根据贴图数据刷新特效
 */
fun EnMediaController.refreshCurrentFxSticker(
    mMediaDB: MediaDatabase,
    fxStickerEntity: FxStickerEntity,
    effectOperateType: EffectOperateType,
    fxType: Int
) {
    // Attaches the database before refreshing; refreshCurrentSticker does the same with fxType
    // fixed at 4.
    setFxMediaDatabase(mMediaDB)
    refreshStickerData(fxType, effectOperateType, fxStickerEntity)
}

fun EnMediaController.refreshCurrentSticker(
    mMediaDB: MediaDatabase,
    fxStickerEntity: FxStickerEntity,
    effectOperateType: EffectOperateType
) {
    setFxMediaDatabase(mMediaDB)
    refreshStickerData(4, effectOperateType, fxStickerEntity)
}

/**
 * 刷新贴图参数
 */
fun EnMediaController.refreshStickerData(
    fxType: Int,
    effectOperateType: EffectOperateType,
    fxStickerEntity: FxStickerEntity
) {
    // Overlapping calls are dropped, not queued.
    if (mutex_init_data) {/*正在刷新数据，直接返回*/
        LogHelper.logTagged(
            EnVideoEditor.logCategory,
            TAG,
            "EnMediaController.initData return-1"
        )
        return
    }
    mutex_init_data = true

    // fxType is mapped to the engine effect index used for lookup, creation and storage.
    val effectIndexId = getRefreshEffectId(fxType)

    //0.取得当前参数
    var videoStickerFilter: VideoClipSticker? = enEffectManager.getStickerEffectById(
        effectIndexId,
        fxStickerEntity.id
    )
    //1.判断添加，或更新，或删除，得到 （新或旧）videoStickerFilter对象
    if (effectOperateType === EffectOperateType.Delete) {
        // Delete removes the stored mapping and releases the native object if one existed.
        enEffectManager.removeStickerEffect(
            effectIndexId,
            fxStickerEntity.id
        )
        if (videoStickerFilter != null) {
            videoStickerFilter.release()
        }
    } else {
        if (effectOperateType === EffectOperateType.Add) {
            val effectManager = timeline.getEffectMgr()
            // Add appends a native vclipsticker effect; a zero handle means none was created and
            // no parameters are applied. Update reuses the existing effect and applies nothing if
            // none is found.
            val hVideoClipSticker =
                effectManager.nAppendEffect(
                    effectManager.getNativePtr(),
                    effectIndexId,
                    "vclipsticker"
                )
            if (hVideoClipSticker != 0L) {
                videoStickerFilter = VideoClipSticker(hVideoClipSticker)
            } else {
                videoStickerFilter = null
            }
        }
        //2.应用参数
        if (videoStickerFilter != null) {
            setStickerEffectParams(videoStickerFilter, fxStickerEntity, effectIndexId)
        }
    }
    //3.提交参数，刷新预览
    iMediaListener?.onEffectRefreshComplete(effectOperateType)
    // Cleared only after the listener call, so a refresh started from inside
    // onEffectRefreshComplete returns early.
    mutex_init_data = false
}

/**
 * @Mark 刷新贴图特效参数
 */
fun EnMediaController.setStickerEffectParams(
    videoClipSticker: VideoClipSticker,
    fxStickerEntity: FxStickerEntity,
    effectIndexId: Int
) {
    var startTimeUs = TimeUtil.getSToUs(fxStickerEntity.startTime)
    var endTimeUs = TimeUtil.getSToUs(fxStickerEntity.endTime)
    // appendTime shifts the sticker on the timeline; a negative start is clamped to 0, the end is
    // not.
    startTimeUs += appendTime
    endTimeUs += appendTime
    var stickerStartTimeUs = 0L
    if (startTimeUs >= 0) {
        stickerStartTimeUs = startTimeUs
    }
    videoClipSticker.setStartTime(stickerStartTimeUs)
    videoClipSticker.setEndTime(endTimeUs)

    //特效类型为10时设置裁剪出入点和音量
    if (10 == effectIndexId) {
        // Effect index 10 takes trim points and volume from the entity; every other index loops
        // its media instead.
        videoClipSticker.setTrimStart(TimeUtil.getSToUs(fxStickerEntity.trimStartTime))
        videoClipSticker.setTrimEnd(TimeUtil.getSToUs(fxStickerEntity.trimEndTime))
        videoClipSticker.setVolume(fxStickerEntity.volume)
    } else {
        videoClipSticker.setLoop(true)
    }
    // A resource id takes precedence over a path.
    if (fxStickerEntity.resId > 0) {
        videoClipSticker.setResId(fxStickerEntity.resId)
    } else {
        videoClipSticker.setPath(fxStickerEntity.path)
    }
    // Scale is uniform on both axes, and the position's z is 0.
    videoClipSticker.setScale(Vec2(fxStickerEntity.scale, fxStickerEntity.scale))
    videoClipSticker.setRotation(fxStickerEntity.rotate)
    videoClipSticker.setPosition(
        Vec3(
            fxStickerEntity.positionX,
            fxStickerEntity.positionY,
            0f
        )
    )
    // mirrorType 0 clears both mirror values, 1 sets horizontal, 2 applies vertical and 3 clears
    // only hmirror; any other value leaves mirroring untouched.
    when (fxStickerEntity.mirrorType) {
        0 -> {
            videoClipSticker.setLongValue(
                0,
                "hmirror"
            )
            videoClipSticker.setLongValue(
                0,
                "vmirror"
            )
        }
        1 -> {
            videoClipSticker.setHorizontalMirror(true)
        }
        2 -> {
            videoClipSticker.applyVerticalMirror()
        }
        3 -> {
            videoClipSticker.setLongValue(
                0,
                "hmirror"
            )
        }
    }

    // markAlpha is treated as a percent: 80 gives 0.8.
    videoClipSticker.setFloatValue(
        "alpha",
        fxStickerEntity.markAlpha / 100.0f,
        -1
    )
    // Drag keyframes get the same appendTime offset; then the effect is stored under its index and
    // the entity id.
    effectMoveDrag(this, videoClipSticker, fxStickerEntity.moveDragList, appendTime)
    enEffectManager.addStickerEffect(effectIndexId, fxStickerEntity.id, videoClipSticker)
}

fun MediaDatabase.updateFxStickerMirror(
    mediaController: EnMediaController,
    fxStickerEntity: FxStickerEntity,
    fxType: Int
) {
    // Cycles 0 → 1 → 2 → 3 → 0; any other value is kept, and the effect is refreshed either way.
    if (fxStickerEntity.mirrorType == 0) {
        fxStickerEntity.mirrorType = 1
    } else if (fxStickerEntity.mirrorType == 1) {
        fxStickerEntity.mirrorType = 2
    } else if (fxStickerEntity.mirrorType == 2) {
        fxStickerEntity.mirrorType = 3
    } else if (fxStickerEntity.mirrorType == 3) {
        fxStickerEntity.mirrorType = 0
    }
    mediaController.refreshCurrentFxSticker(this, fxStickerEntity, EffectOperateType.Update, fxType)
}

fun MediaDatabase.updateStickerMirror(
    mediaController: EnMediaController,
    fxStickerEntity: FxStickerEntity
) {
    // Uses fixed fxType 4, the same as refreshCurrentSticker.
    updateFxStickerMirror(
        mediaController,
        fxStickerEntity,
        4
    )
}

fun MediaDatabase.updateFxStickerTime(
    mediaController: EnMediaController,
    fxStickerEntity: FxStickerEntity,
    tmpActivityStartTime: Long,
    tmpActivityEndTime: Long,
    fxType: Int
): Boolean {
    var isChange = false
    // Arguments are in milliseconds; each branch also updates the seconds field so both stay in
    // step.
    if (tmpActivityStartTime != fxStickerEntity.gVideoStartTime
        && tmpActivityEndTime != fxStickerEntity.gVideoEndTime
    ) {
        fxStickerEntity.gVideoStartTime = tmpActivityStartTime
        fxStickerEntity.startTime = tmpActivityStartTime / 1000.0f
        fxStickerEntity.gVideoEndTime = tmpActivityEndTime
        fxStickerEntity.endTime = tmpActivityEndTime / 1000.0f
        isChange = true
    } else if (tmpActivityStartTime != fxStickerEntity.gVideoStartTime) {
        fxStickerEntity.gVideoStartTime = tmpActivityStartTime
        fxStickerEntity.startTime = tmpActivityStartTime / 1000.0f
        isChange = true
    } else if (tmpActivityEndTime != fxStickerEntity.gVideoEndTime) {
        // When only the end changes, 1 ms is added: 5000 is stored as 5001, with endTime 5.001.
        fxStickerEntity.gVideoEndTime = tmpActivityEndTime + 1
        fxStickerEntity.endTime = fxStickerEntity.gVideoEndTime / 1000.0f
        isChange = true
    } else {
        isChange = false
    }
    // The native effect is refreshed only on a change, and the return value reports the same to
    // the caller.
    if (isChange) {
        mediaController.refreshCurrentFxSticker(
            this,
            fxStickerEntity,
            EffectOperateType.Update,
            fxType
        )
    }
    return isChange
}

/**
 * 更新时间段
 */
fun MediaDatabase.updateStickerTime(
    mediaController: EnMediaController,
    fxStickerEntity: FxStickerEntity,
    gVideoStartTime: Long,
    gVideoEndTime: Long
): Boolean {
    // Uses fixed fxType 4.
    return updateFxStickerTime(
        mediaController,
        fxStickerEntity,
        gVideoStartTime,
        gVideoEndTime, 4
    )
}
