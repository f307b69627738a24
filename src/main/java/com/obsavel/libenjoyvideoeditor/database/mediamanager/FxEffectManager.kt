/*
 * Keeps fx sticker effects in two places: timing and layout on the MediaDatabase's FxU3DEntity
 * list, in milliseconds, and live engine clips held by enEffectManager, keyed by track index and
 * entity id. addFxEffect builds an entity from a folder's config.json (engine type 3) or
 * sound.json (engine types 1 and 2). It inserts the entity in start order through addFxU3DEntity,
 * which trims it against the next effect or the media end and gives it its id, and then places it
 * on the canvas. refreshCurrentFx mirrors that entity into the engine, creating or releasing clips
 * and pushing times, geometry and sound through the setFxEffectParams variants. updateFxEffectTime
 * edits an entity's times without overlapping its neighbours and then re-runs refreshCurrentFx as
 * an Update.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import gl.GlRuntime

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.effectMoveDrag
import com.obsavel.libenjoyvideoeditor.aeengine.EEFxConfig
import com.obsavel.libenjoyvideoeditor.aeengine.StickerEffectConfig
import com.obsavel.libenjoyvideoeditor.aeengine.readAEEffectConfig
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DSoundEntity
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.MediaInfoUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil

import hl.productor.aveditor.Vec2
import hl.productor.aveditor.Vec3
import hl.productor.aveditor.effect.VideoClipSticker

import java.io.File
import java.util.Collections
import java.util.Comparator

import org.json.JSONObject

/**
 * Minimum effect span in milliseconds: addFxU3DEntity refuses an effect with less room than this
 * before the next effect or the media end, and zero or negative sound spans are widened to it.
 */
const val EFFECT_MIN_TIME = 150L

/**
 * Only written by setUpdateFxEffect and read by isUpdateFxEffect; nothing else in this file acts
 * on it.
 */
private var isUpdateFxEffect = false

/**
 * Uses track index 9, which the engine 2 and engine 3 setters treat specially by applying the
 * entity's own uniform scale.
 */
fun EnMediaController.refreshCurrentFx(mMediaDB: MediaDatabase, fxStickerEntity: FxU3DEntity, effectOperateType: EffectOperateType) {
    refreshCurrentFx(mMediaDB, fxStickerEntity, effectOperateType, 9)
}

/**
 * Both engine objects are looked up before branching, so Delete can still release them after their
 * entries are dropped from enEffectManager. Any operation other than Delete re-pushes the entity's
 * current values. The entity's times must therefore already be filled in, normally by
 * addFxU3DEntity or updateFxEffectTime, and its id must be the one the clips were registered
 * under.
 */
fun EnMediaController.refreshCurrentFx(mMediaDB: MediaDatabase, fxU3DEntity: FxU3DEntity, effectOperateType: EffectOperateType, trackIndex: Int) {
    fxMediaDatabase = mMediaDB
    var editorClip = enEffectManager.getFxEffectById(trackIndex, fxU3DEntity.id)
    val fxSoundEffect = enEffectManager.getFxSoundEffectById(fxU3DEntity.id)
    if (effectOperateType == EffectOperateType.Delete) {
        // Entries are removed from the manager first; then the native sticker is released and the
        // sound clip is detached from its track.
        enEffectManager.removeFxEffect(trackIndex, fxU3DEntity.id)
        enEffectManager.removeFxSoundEffect(fxU3DEntity.id)

        //释放剪辑
        editorClip?.release()
        fxSoundEffect?.removeFromParent()
    }else{
        // Add rebuilds from scratch, releasing any sticker and sound found for this id first.
        // Without a u3dFxPath nothing is created, and the code below only re-applies values to
        // whatever clip was found.
        if(effectOperateType == EffectOperateType.Add && fxU3DEntity.u3dFxPath!=null){
            //释放剪辑
            editorClip?.release()
            fxSoundEffect?.removeFromParent()

            if (fxU3DEntity.engineType == 3) {
                val configPath = "${fxU3DEntity.u3dFxPath}/config.json"
                val configJson = JSONObject(FileUtil.read(configPath))
                // getInt throws when the key is missing, which propagates out of refreshCurrentFx.
                // When the value is nonzero, the new layer is registered under the id at once,
                // before setFxEffectParamsEng3 sets it up and registers it again.
                val userSlotNum = configJson.getInt("userSlotNum")
                editorClip = if (userSlotNum==0) {
                    timeline.getEffectMgr().createStickerEffect(trackIndex, 3)
                }else{
                    val newLayer = timeline.getEffectMgr().createStickerEffect(trackIndex, 3)
                    enEffectManager.addFxEffect(
                        trackIndex,
                        fxU3DEntity.id,
                        newLayer
                    )
                    newLayer
                }
                editorClip?.setPlayMode(1L)
                editorClip?.setConfigPath(configPath)
            }else if (fxU3DEntity.engineType == 2) {
                // Engine types 1 and 2 create their sound clip from u3dFxSoundArr before the
                // sticker; engine type 3 gets no separate sound clip here.
                initFxSoundEffect(fxU3DEntity)
                editorClip = timeline.getEffectMgr().createStickerEffect(trackIndex, 2)
            }else{
                initFxSoundEffect(fxU3DEntity)
                editorClip = timeline.getEffectMgr().createStickerEffect(trackIndex, 1)
            }
        }
        if (fxU3DEntity.startTime < 0) {
            fxU3DEntity.startTime = 0f
        }
        // Dispatch uses the engine type the native sticker reports, not the entity's engineType
        // field.
        if (editorClip is VideoClipSticker) {
            if (editorClip.getEngineType() ==3) {
                setFxEffectParamsEng3(editorClip,fxU3DEntity,trackIndex)
                if (effectOperateType == EffectOperateType.Add) {
                    // Engine 3 size is read back from native values loaded through the config
                    // path: cellWidth = glViewWidth × jsonscale, and cellHeight keeps the
                    // jsonaspect ratio. Example: glViewWidth 1080, jsonscale 0.5 and jsonaspect
                    // (16, 9) give cellWidth 540 and cellHeight 303.75, stored as fx_width 540 and
                    // fx_height 303 after truncation. Update leaves these sizes as they are.
                    fxU3DEntity.fxType = if (editorClip.isGif()) 2 else 1
                    val fxJsonScale = editorClip.nGetFloatVal(editorClip.getNativeRef(), "jsonscale",-1).toFloat()
                    val fxJsonScaleVec2 = editorClip.nGetVec2Val(editorClip.getNativeRef(), "jsonaspect",-1)
                    fxU3DEntity.cellWidth = glViewWidth * fxJsonScale
                    fxU3DEntity.cellHeight = fxJsonScaleVec2.y * fxU3DEntity.cellWidth / fxJsonScaleVec2.x
                    fxU3DEntity.fx_height = fxU3DEntity.cellHeight.toInt()
                    fxU3DEntity.fx_width = fxU3DEntity.cellWidth.toInt()
                }
            }else if (editorClip.getEngineType()==2) {
                setFxEffectParamsEng2(editorClip,fxU3DEntity,trackIndex)
            }else{
                setFxEffectParams(editorClip,fxU3DEntity,trackIndex)
            }
        }else if (editorClip!=null){
            // A clip that is not a VideoClipSticker only gets its time range, with the millisecond
            // times converted to microseconds by ×1000.
            editorClip.setTimeRange(
                fxU3DEntity.gVideoStartTime * 1000,
                fxU3DEntity.gVideoEndTime * 1000
            )
        }
        // For engine types 1 and 2, the sound found at entry, if any, takes its track in and out
        // from the first sound's millisecond times, converted to microseconds.
        if (fxU3DEntity.engineType != 3 ) {
            if (fxSoundEffect!=null) {
                // only the first sound of the effect is applied
                fxU3DEntity.u3dFxSoundArr.firstOrNull()?.let {
                    //设置剪辑属性
                    if (it.gVideoEndTime <= it.gVideoStartTime) {
                        // A zero or negative sound span is widened to 150 ms, so start 4000 and
                        // end 4000 become 4000 to 4150, and the widened end is written back to the
                        // entity.
                        it.gVideoEndTime = it.gVideoStartTime + EFFECT_MIN_TIME
                    }
                    fxSoundEffect.setTrackIn(TimeUtil.getMsToUs(it.gVideoStartTime))
                    fxSoundEffect.setTrackOut(TimeUtil.getMsToUs(it.gVideoEndTime))
                }
            }
        }
    }
    // Called for every operation type, including Delete, once the engine side has been updated.
    iMediaListener?.onEffectRefreshComplete(effectOperateType)
}

/**
 * 添加Fx特效
 * @return FxU3DEntity 特效实体类
 */
fun MediaDatabase.addFxEffect(fxId: Int,fxEffectPath: String,startTime: Int,canvasWidth: Int,canvasHeight:Int,fxEffectConfig: StickerEffectConfig? = null): FxU3DEntity?{
    // Tries the engine 3 config.json first, then falls back to the sound.json reader, which never
    // returns null.
    var curFx = getAESticker(fxId,fxEffectPath,null,startTime,canvasWidth,canvasHeight)
    //添加fx音效(eng2有音效)
    if (curFx == null) {
        curFx = getFxSoundU3D(fxId,fxEffectPath,startTime,canvasWidth,canvasHeight)
    }
    // A zero duration, which the sound.json reader sets when the file has no "duration" key, means
    // nothing is added and null is returned.
    if (curFx.duration == 0) {
        return null
    }
    // When this succeeds, addFxU3DEntity has already put the entity in the list; when it fails, it
    // has removed the entity again.
    if (!addFxU3DEntity(curFx,startTime)) {
        return null
    }


    //设置特效位置
    if (curFx.fxType == 2) {
        curFx.fxIsFadeShow = 0
        if (curFx.fxInitIsGravity == 1) {
            when (curFx.fxInitGravity) {
                0->{}
                1->{
                    curFx.offset_x = curFx.cellWidth/2f
                    curFx.offset_y = curFx.cellHeight/2f
                }
                2->{
                    curFx.offset_x = canvasWidth/2f
                    curFx.offset_y = curFx.cellHeight/2f
                }
                3->{
                    curFx.offset_x = canvasWidth - curFx.cellWidth/2f
                    curFx.offset_y = curFx.cellHeight/2f
                }
                4->{
                    curFx.offset_x = curFx.cellWidth/2f
                    curFx.offset_y = canvasHeight/2f
                }
                5->{
                    curFx.offset_x = canvasWidth/2f
                    curFx.offset_y = canvasHeight/2f
                }
                6->{
                    curFx.offset_x = canvasWidth - curFx.cellWidth/2f
                    curFx.offset_y = canvasHeight/2f
                }
                7->{
                    curFx.offset_x = curFx.cellWidth/2f
                    curFx.offset_y = canvasHeight - curFx.cellHeight/2
                }
                8->{
                    curFx.offset_x = canvasWidth/2f
                    curFx.offset_y = canvasHeight - curFx.cellHeight/2f
                }
                9->{
                    curFx.offset_x = canvasWidth - curFx.cellWidth/2f
                    curFx.offset_y = canvasHeight - curFx.cellHeight/2f
                }
            }
        }else{
            // With the gravity flag off, a type 2 effect is always centred.
            curFx.offset_x = canvasWidth/2f
            curFx.offset_y = canvasHeight/2f
        }
    }else{
        // Other types keep any offsets they already carry and are centred only when both offsets
        // are exactly zero.
        if (curFx.offset_x == 0f && curFx.offset_y == 0f) {
            curFx.offset_x = canvasWidth/2f
            curFx.offset_y = canvasHeight/2f
        }
    }

    // Offsets become canvas fractions, so the canvas sizes must be non-zero. The gravity 9 example
    // gives positionX 980/1080 ≈ 0.907 and positionY 1870/1920 ≈ 0.974.
    curFx.positionX = curFx.offset_x/canvasWidth
    curFx.positionY = curFx.offset_y/canvasHeight

    return curFx
}

/**
 * addtime is the start in milliseconds. The entity is added, the list is re-sorted by start, and
 * the entity's end is limited by its new neighbour. On false, the entity is no longer in the list
 * and has not been given an id here.
 */
fun MediaDatabase.addFxU3DEntity(fx: FxU3DEntity,addtime: Int): Boolean {
    fx.gVideoStartTime = addtime.toLong()
    mMediaCollection.fxU3DEntityList.add(fx)
    // Starts are compared after conversion to Int. Collections.sort is stable, so an effect added
    // at the same start as an existing one lands after it.
    Collections.sort(mMediaCollection.fxU3DEntityList,
        Comparator<FxU3DEntity> { o1, o2 ->
            o1.gVideoStartTime.toInt().compareTo(o2.gVideoStartTime.toInt())
        })
    val index: Int = mMediaCollection.fxU3DEntityList.indexOf(fx)
    val size: Int = mMediaCollection.fxU3DEntityList.size
    // mediaTotalTime is scaled by 1000 so it compares with the millisecond start.
    val totalDuration = (mediaTotalTime * 1000).toLong()
    // As the last effect, it is bounded by the media end; otherwise it is bounded by the next
    // effect's start.
    if (size == 1 || index == size - 1) {
        // 当fx特效间隔小于150ms时，则不添加fx特效
        if (totalDuration - addtime < EFFECT_MIN_TIME) {
            mMediaCollection.fxU3DEntityList.remove(fx)
            return false
        }
        fx.gVideoEndTime = fx.gVideoStartTime + fx.duration
        if (fx.gVideoEndTime > totalDuration) {
            fx.gVideoEndTime = totalDuration
        }
    } else {
        // Example: adding at 2000 ms with the next effect at 2100 ms fails because 100 < 150. With
        // the next effect at 4000 ms and a 3000 ms duration, the end is cut from 5000 to 4000.
        val nextFx: FxU3DEntity = mMediaCollection.fxU3DEntityList[index + 1]
        val fx2StartTime = nextFx.gVideoStartTime
        // 当fx特效间隔小于150ms时，则不添加fx特效
        if (fx2StartTime - addtime < EFFECT_MIN_TIME) {
            mMediaCollection.fxU3DEntityList.remove(fx)
            return false
        }
        fx.gVideoEndTime = fx.gVideoStartTime + fx.duration
        if (fx.gVideoEndTime > fx2StartTime) {
            fx.gVideoEndTime = fx2StartTime
        }
    }
    // startTime and endTime hold the same times in seconds, which the engine 1 and 2 setters and
    // getFxEffectByTime read.
    fx.startTime = fx.gVideoStartTime / 1000f
    fx.endTime = fx.gVideoEndTime / 1000f
    // 设置特效音效
    if (fx.u3dFxSoundArr.size > 0) {
        // Each sound starts at its fxStartTime offset from the effect start. A non-looping sound
        // lasts its trimmed length, end_time − start_time, while a looping one runs to the effect
        // end.
        for (fxU3DSoundEntity in fx.u3dFxSoundArr) {
            fxU3DSoundEntity.gVideoStartTime = fx.gVideoStartTime + fxU3DSoundEntity.fxStartTime
            if (!fxU3DSoundEntity.isLoop) {
                fxU3DSoundEntity.gVideoEndTime = fxU3DSoundEntity.gVideoStartTime + (fxU3DSoundEntity.end_time - fxU3DSoundEntity.start_time)
            } else {
                fxU3DSoundEntity.gVideoEndTime = fx.gVideoEndTime
            }
        }
    }
    // id and sort both receive the same serialUUID as uuid. id keys the engine clips in
    // enEffectManager, and sort decides precedence in getFxEffectByTime.
    fx.uuid = serialUUID
    fx.id = fx.uuid
    fx.sort = fx.uuid
    return true
}

fun MediaDatabase.deleteFx(fxU3DEntity: FxU3DEntity){
    // Only the list entry is removed; the engine clips stay until refreshCurrentFx runs with
    // Delete for this entity.
    mMediaCollection.fxU3DEntityList.remove(fxU3DEntity)
}

/**
 * 读取ae系统表情
 * @param fxId: Int       特效id
 * @return FxU3DEntity 特效实体类
 */
fun MediaDatabase.getAESticker(fxId: Int,fxEffectPath: String,fxEffectConfig: StickerEffectConfig?,addTime: Int,canvasWidth: Int,canvasHeight:Int): FxU3DEntity? {
    // Builds an engine type 3 entity. Returns null when config.json cannot be read, when
    // readAEEffectConfig yields null, or when any step throws.
    val curFx = FxU3DEntity()
    curFx.fxId = fxId
    curFx.u3dFxPath = "$fxEffectPath${File.separator}"
    curFx.startTime = addTime / 1000f
    try {
        val settingStr = FileUtil.read("${curFx.u3dFxPath}/config.json") ?: return null
        val config: EEFxConfig = settingStr.readAEEffectConfig(fxEffectPath,fxId) ?: return null
        curFx.duration = config.duration
        // Config type 3 becomes fxType 2, the value the engine 1 setter passes as the gif flag,
        // and config type 11 becomes 1. Any other value leaves fxType as the new entity had it.
        when (config.fxType) {
            3->curFx.fxType = 2
            11-> curFx.fxType = 1
        }
        // Sizes are relative: frameScale is the width and the height follows from the aspect, so
        // frameScale 0.5 with frameAspect 2 gives a height of 0.25.
        curFx.fxInitScale = config.frameScale
        curFx.fxWidth = config.frameScale
        curFx.fxHeight = config.frameScale / config.frameAspect
        curFx.engineType = 3
        return curFx
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

fun MediaDatabase.getFxEffectByTime(videoTime:Int): FxU3DEntity? {
    // Times are in seconds here, and each range is half-open, so an effect ending exactly at the
    // queried time is not matched. Among overlapping effects the highest sort wins, and null is
    // returned when none covers the time.
    val timeSec = videoTime /1000f
    var mediaObject: FxU3DEntity? = null

    fxU3DEntityList.forEach {
        if (timeSec >= it.startTime && timeSec < it.endTime) {
            if (mediaObject == null || it.sort > mediaObject!!.sort) {
                mediaObject = it
            }
        }
    }

    return mediaObject
}

/**
 * 读取fx表情音效库
 * @param fxId: Int       特效id
 * @return FxU3DEntity 特效实体类
 */
fun MediaDatabase.getFxSoundU3D(fxId: Int,fxEffectPath: String,addTime: Int,canvasWidth: Int,canvasHeight:Int): FxU3DEntity {
    // Builds an engine 1 or 2 entity from sound.json, using defaults for missing keys. It never
    // returns null: if parsing throws, the entity is returned with whatever fields were set before
    // the failure.
    val curFx = FxU3DEntity()
    curFx.fxId = fxId
    curFx.u3dFxPath = "$fxEffectPath${File.separator}"
    curFx.startTime = addTime / 1000f
    try {
        val settingStr = FileUtil.read("${curFx.u3dFxPath}sound.json")
        if (settingStr != null) {
            JSONObject(settingStr).run {
                curFx.duration = if (has("duration")) getInt("duration") else 0
                curFx.fxType = if (has("type")) getInt("type") else 1
                curFx.fxEditorTime =
                    if (has("editorTime")) getInt("editorTime") / 1000f else 0f
                curFx.fxWidth = if (has("width")) getDouble("width").toFloat() else 1f
                curFx.fxHeight = if (has("height")) getDouble("height").toFloat() else 0f
                curFx.fxInitScale =
                    if (has("scale")) getDouble("scale").toFloat() else 1f
                curFx.fxInitGravity = if (has("gravity")) getInt("gravity") else 5
                curFx.fxInitIsGravity = if (has("isGravity")) getInt("isGravity") else 1
                // The engine type is 2 only when "EngineType" is present and true; otherwise it is
                // 1.
                curFx.engineType = if (has("EngineType") && getBoolean("EngineType")) 2 else 1

                // fxScale cancels fxWidth, so the cell width equals fxInitScale × canvasWidth.
                // Example: canvas width 1080, scale 0.5, width 200 and height 100 give fxScale
                // 2.7, fx_width 540 and fx_height 270. The default height of 0 gives a zero-height
                // cell.
                curFx.fxScale = curFx.fxInitScale * canvasWidth / curFx.fxWidth
                curFx.fx_width = Math.round(curFx.fxWidth * curFx.fxScale)
                curFx.fx_height = Math.round(curFx.fxHeight * curFx.fxScale)
                curFx.cellWidth = Math.round(curFx.fxWidth * curFx.fxScale).toFloat()
                curFx.cellHeight = Math.round(curFx.fxHeight * curFx.fxScale).toFloat()

                // 重新设置转换前的宽高
                curFx.normalizedWidth = curFx.cellWidth / canvasWidth
                // normalizedHeightAssociate is the normalized width expressed in canvas-height
                // units: 540/1080 = 0.5 becomes 0.5 × 1080 / 1920 = 0.28125.
                curFx.normalizedHeightAssociate =
                    curFx.normalizedWidth * canvasWidth / canvasHeight
                curFx.normalizedHeight = curFx.cellHeight / canvasHeight

                // 设置fx音效
                getJSONArray("sounds").apply {
                    // only the first sound is read
                    if (length() > 0) {
                        // A missing "sounds" array, or a missing "file", "start" or "mode" in its
                        // first entry, throws into the outer catch and leaves the entity without a
                        // sound.
                        getJSONObject(0).run {
                            val fxSc = FxU3DSoundEntity()
                            // Each sound gets its own serialUUID, taken before addFxU3DEntity
                            // assigns the effect's id.
                            fxSc.uuid = serialUUID
                            fxSc.path = curFx.u3dFxPath + getString("file")
                            fxSc.fxStartTime = getInt("start")
                            fxSc.isLoop = getInt("mode") == 1
                            fxSc.volume = 100
                            fxSc.start_time = if (has("start_time")) getLong("start_time") else 0
                            fxSc.end_time = if (has("end_time")) getLong("end_time") else 0
                            fxSc.volume_fixed = has("volume_fixed") && getInt("volume_fixed") == 1

                            // An end_time of 0, or an absent one, means the whole file, so
                            // end_time is then taken from the probed media duration.
                            val needGetDuration = fxSc.end_time == 0L
                            // Probing has its own try, so a failed duration lookup still keeps the
                            // sound, with end_time left at 0.
                            try {
                                val path = fxSc.path
                                if (path != null) {
                                    fxSc.duration =
                                        MediaInfoUtil.getMediaDuration(path).toLong()
                                    if (needGetDuration) {
                                        fxSc.end_time = fxSc.duration
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            curFx.u3dFxSoundArr.add(fxSc)
                        }
                    }
                }

            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return curFx
}

/**
 * Must run after the sound's global times are set, because they become the clip's track in and
 * out; the created clip is registered under curFx.id.
 */
fun EnMediaController.initFxSoundEffect(curFx: FxU3DEntity) {
    // only the first sound of the effect is added
    curFx.u3dFxSoundArr.firstOrNull()?.let {
        // Negative values are clamped to 0, and a zero or negative span is widened to 150 ms,
        // before any of them reach the engine.
        if (it.start_time < 0) {
            it.start_time = 0L
        }

        if (it.gVideoStartTime < 0) {
            it.gVideoStartTime = 0
        }
        if (it.gVideoEndTime <= it.gVideoStartTime) {
            it.gVideoEndTime = it.gVideoStartTime + EFFECT_MIN_TIME
        }
        // 创建剪辑视频音乐Clip
        fxSoundAudioTrack.addClip(it.path)?.let { playMusic->
            playMusic.setTrackIn(TimeUtil.getMsToUs(it.gVideoStartTime))
            // Track in and out place the clip on the timeline, while trim in and out select the
            // part of the file played; all are converted from milliseconds to microseconds.
            playMusic.setTrackOut(TimeUtil.getMsToUs(it.gVideoEndTime))
            playMusic.setTrimIn(TimeUtil.getMsToUs(it.start_time))
            playMusic.setTrimOut(TimeUtil.getMsToUs(it.end_time))
            playMusic.setLoop(it.isLoop)
            playMusic.setVolume(it.volume / 100f)// 设置混音量
            // If addClip returns null, nothing is registered, so later lookups by this id find no
            // sound.
            enEffectManager.addFxSoundEffect(curFx.id,playMusic)
        }
    }
}

fun isUpdateFxEffect(): Boolean {
    return isUpdateFxEffect
}

/**
 * Does nothing when no engine sound exists for the id. Otherwise it stores the 0 to 100 volume on
 * the first sound and applies it as a fraction, so 80 becomes 0.8.
 */
fun EnMediaController.refreshFxSoundVolume(fxU3DEntity: FxU3DEntity, volume: Int) {
    enEffectManager.getFxSoundEffectById(fxU3DEntity.id)?.let {
        fxU3DEntity.u3dFxSoundArr.firstOrNull()?.let { fxSound->
            fxSound.volume = volume
        }
        it.setVolume(volume/100f)
    }
}

/**
 * Engine type 1 setup: times come from the second-based startTime and endTime, converted to
 * microseconds. The sticker is registered with enEffectManager only after all values and keyframes
 * are applied.
 */
fun EnMediaController.setFxEffectParams(engineSticker: VideoClipSticker, fxU3DEntity: FxU3DEntity, trackIndex: Int) {
    if (fxU3DEntity.startTime < 0) {
        fxU3DEntity.startTime = 0f
    }
    engineSticker.setStartTime(TimeUtil.getSToUs(fxU3DEntity.startTime))
    engineSticker.setEndTime(TimeUtil.getSToUs(fxU3DEntity.endTime))
    // A negative fxEditorTime means none; otherwise it is passed as "jsonettime" in microseconds.
    if (fxU3DEntity.fxEditorTime >= 0) {
        engineSticker.setLongVal(TimeUtil.getSToUs(fxU3DEntity.fxEditorTime), "jsonettime")
    }
    engineSticker.setFxPath(fxU3DEntity.u3dFxPath)
    engineSticker.setGif(fxU3DEntity.fxType == 2)
    engineSticker.setDuration(TimeUtil.getMsToUs(fxU3DEntity.duration))
    engineSticker.setFrameSize(Vec2(fxU3DEntity.fxWidth,fxU3DEntity.fxHeight))
    engineSticker.setInitScale(fxU3DEntity.fxInitScale)
    // rotate_rest is truncated to Int before GlRuntime converts it.
    engineSticker.setRotation(GlRuntime.convertRotation(fxU3DEntity.rotate_rest.toInt()))
    engineSticker.setPosition(Vec3(fxU3DEntity.positionX,fxU3DEntity.positionY,0f))
    engineSticker.setScale(Vec2(fxU3DEntity.scale,fxU3DEntity.scale))

    // Move and drag keyframes are applied before the effect is registered. Like the effect's start,
    // they are not offset by appendTime.
    effectMoveDrag(this,engineSticker,fxU3DEntity.moveDragList,0L)
    enEffectManager.addFxEffect(trackIndex,fxU3DEntity.id, engineSticker)
}

/**
 * Engine type 2 setup: unlike setFxEffectParams, it forces the end at least 0.1 s past the start.
 * It loads the effect from the fixed file 1.videofx in its folder, plus 1.webp when that file is
 * present.
 */
fun EnMediaController.setFxEffectParamsEng2(engineSticker: VideoClipSticker, fxU3DEntity: FxU3DEntity, trackIndex: Int) {
    if (fxU3DEntity.startTime < 0) {
        fxU3DEntity.startTime = 0f
    }
    if (fxU3DEntity.endTime <= fxU3DEntity.startTime) {
        fxU3DEntity.endTime = fxU3DEntity.startTime + 0.1f
    }
    engineSticker.setStartTime(TimeUtil.getSToUs(fxU3DEntity.startTime))
    engineSticker.setEndTime(TimeUtil.getSToUs(fxU3DEntity.endTime))
    if (fxU3DEntity.fxEditorTime >= 0) {
        engineSticker.setLongVal(TimeUtil.getSToUs(fxU3DEntity.fxEditorTime), "jsonettime")
    }
    engineSticker.setVideoFxPath("${fxU3DEntity.u3dFxPath}/1.videofx")
    if (FileUtil.isFile("${fxU3DEntity.u3dFxPath}/1.webp")) {
        engineSticker.setWebpPath("${fxU3DEntity.u3dFxPath}/1.webp")
    }
    engineSticker.setDuration(TimeUtil.getMsToUs(fxU3DEntity.duration))
    engineSticker.setFrameSize(Vec2(fxU3DEntity.fxWidth,fxU3DEntity.fxHeight))
    engineSticker.setInitScale(fxU3DEntity.fxInitScale)
    engineSticker.setRotation(GlRuntime.convertRotation(fxU3DEntity.rotate_rest.toInt()))
    engineSticker.setPosition(Vec3(fxU3DEntity.positionX,fxU3DEntity.positionY,0f))
    // Track 9 uses the entity's uniform scale. Other tracks scale each axis by the cell size over
    // the base glViewWidth × fxInitScale / fxWidth. Example: glViewWidth 1080, fxInitScale 0.5 and
    // fxWidth 1 give a base of 540, so a 540×270 cell becomes Vec2(1, 0.5).
    if (trackIndex == 9) {
        engineSticker.setScale(Vec2(fxU3DEntity.scale,fxU3DEntity.scale))
    }else{
        val scale = (glViewWidth * fxU3DEntity.fxInitScale)/fxU3DEntity.fxWidth
        engineSticker.setScale(Vec2(fxU3DEntity.cellWidth/scale,fxU3DEntity.cellHeight/scale))
    }
    effectMoveDrag(this,engineSticker,fxU3DEntity.moveDragList,0L)
    enEffectManager.addFxEffect(trackIndex,fxU3DEntity.id, engineSticker)
}

/**
 * Engine type 3 setup: the time range comes from the millisecond gVideoStartTime and gVideoEndTime
 * × 1000, not from the second-based fields. The config path was set when refreshCurrentFx created
 * the sticker, and here only the optional 1.webp is pointed to.
 */
fun EnMediaController.setFxEffectParamsEng3(engineSticker: VideoClipSticker, fxU3DEntity: FxU3DEntity, trackIndex: Int) {
    if (fxU3DEntity.startTime < 0) {
        fxU3DEntity.startTime = 0f
    }
    if (fxU3DEntity.endTime <= fxU3DEntity.startTime) {
        fxU3DEntity.endTime = fxU3DEntity.startTime + 0.1f
    }
    engineSticker.setTimeRange(fxU3DEntity.gVideoStartTime * 1000,fxU3DEntity.gVideoEndTime * 1000)
    engineSticker.setPlayMode(1L)
    if (fxU3DEntity.fxEditorTime >= 0) {
        engineSticker.setLongVal(TimeUtil.getSToUs(fxU3DEntity.fxEditorTime), "jsonettime")
    }

    if (FileUtil.isFile("${fxU3DEntity.u3dFxPath}/1.webp")) {
        engineSticker.setWebpPath("${fxU3DEntity.u3dFxPath}/1.webp")
    }
    engineSticker.setDuration(TimeUtil.getMsToUs(fxU3DEntity.duration))
    engineSticker.setFrameSize(Vec2(fxU3DEntity.fxWidth,fxU3DEntity.fxHeight))
    engineSticker.setInitScale(fxU3DEntity.fxInitScale)
    engineSticker.setRotation(GlRuntime.convertRotation(fxU3DEntity.rotate_rest.toInt()))
    engineSticker.setPosition(Vec3(fxU3DEntity.positionX,fxU3DEntity.positionY,0f))
    // Same track 9 rule and per-axis scale as setFxEffectParamsEng2.
    if (trackIndex == 9) {
        engineSticker.setScale(Vec2(fxU3DEntity.scale,fxU3DEntity.scale))
    }else{
        val scale = (glViewWidth * fxU3DEntity.fxInitScale)/fxU3DEntity.fxWidth
        engineSticker.setScale(Vec2(fxU3DEntity.cellWidth/scale,fxU3DEntity.cellHeight/scale))
    }

    effectMoveDrag(this,engineSticker,fxU3DEntity.moveDragList,0L)
    enEffectManager.addFxEffect(trackIndex,fxU3DEntity.id, engineSticker)
}

fun setUpdateFxEffect(isUpdate: Boolean) {
    isUpdateFxEffect = isUpdate
}

/**
 * 通过设定MediaDatabase来更新fx时间
 *
 * @param curFx 当前待编辑的fx
 * @return false 如果没有改变
 */
fun MediaDatabase.updateFxEffectTime(
    mediaController: EnMediaController,
    curFx: FxU3DEntity,
    startTime: Long,
    endTime: Long
): Boolean {
    // Times are in milliseconds. The function returns false and skips the engine refresh only when
    // neither time differs from the entity's current values.
    var isNeedUpdate = true
    // Both ends changed: the end is capped at the next effect's start, and the start is raised to
    // the previous effect's end, using the list order from addFxU3DEntity's sort. Example: with
    // neighbours ending at 2000 and starting at 5500, a request for 1500 to 6000 yields 2000 to
    // 5500.
    if (endTime != curFx.gVideoEndTime && startTime != curFx.gVideoStartTime) {
        val index: Int = fxU3DEntityList.indexOf(curFx)
        //前一个视频特效结束时间不大于后一个视频特效的开始时间
        if (fxU3DEntityList.size == 1 || index == fxU3DEntityList.size - 1) {
            curFx.gVideoEndTime = endTime
        } else {
            curFx.gVideoEndTime = endTime
            val fxU3DEntity2: FxU3DEntity = fxU3DEntityList[index + 1]
            if (curFx.gVideoEndTime > fxU3DEntity2.gVideoStartTime) {
                curFx.gVideoEndTime = fxU3DEntity2.gVideoStartTime
            }
        }

        //前一个视频特效结束时间不大于后一个视频特效的开始时间
        if (fxU3DEntityList.size == 1 || index == 0) {
            curFx.gVideoStartTime = startTime
        } else {
            curFx.gVideoStartTime = startTime
            if (index > 0) {
                val fxU3DEntity1: FxU3DEntity = fxU3DEntityList[index - 1]
                if (curFx.gVideoStartTime < fxU3DEntity1.gVideoEndTime) {
                    curFx.gVideoStartTime = fxU3DEntity1.gVideoEndTime
                }
            }
        }
        curFx.startTime = curFx.gVideoStartTime / 1000f
        curFx.endTime = curFx.gVideoEndTime / 1000f
        // 设置特效音效
        if (curFx.u3dFxSoundArr.size > 0) {
            // Sounds are rebuilt from the new start: offsets are reapplied and looping sounds run
            // to the end. Non-looping sounds keep their trimmed length but are capped at the
            // effect end.
            for (fxU3DSound in curFx.u3dFxSoundArr) {
                fxU3DSound.gVideoStartTime = curFx.gVideoStartTime + fxU3DSound.fxStartTime
                if (fxU3DSound.isLoop) {
                    fxU3DSound.gVideoEndTime = curFx.gVideoEndTime
                } else {
                    fxU3DSound.gVideoEndTime =
                        fxU3DSound.gVideoStartTime + (fxU3DSound.end_time - fxU3DSound.start_time)
                    if (fxU3DSound.gVideoEndTime > curFx.gVideoEndTime) {
                        fxU3DSound.gVideoEndTime = curFx.gVideoEndTime
                    }
                }
            }
        }
    } else if (endTime != curFx.gVideoEndTime) {
        // Only the end changed, and it gets the same cap at the next effect's start. Looping
        // sounds follow the new end, while non-looping ones are only shortened, never lengthened,
        // if they now run past it.
        val index: Int = fxU3DEntityList.indexOf(curFx)
        //前一个视频特效结束时间不大于后一个视频特效的开始时间
        if (fxU3DEntityList.size == 1 || index == fxU3DEntityList.size - 1) {
            curFx.gVideoEndTime = endTime
        } else {
            curFx.gVideoEndTime = endTime
            val fxU3DEntity2: FxU3DEntity = fxU3DEntityList[index + 1]
            if (curFx.gVideoEndTime > fxU3DEntity2.gVideoStartTime) {
                curFx.gVideoEndTime = fxU3DEntity2.gVideoStartTime
            }
        }

        curFx.endTime = curFx.gVideoEndTime / 1000f
        // 设置特效音效
        if (curFx.u3dFxSoundArr.size > 0) {
            for (fxU3DSound in curFx.u3dFxSoundArr) {
                if (fxU3DSound.isLoop) {
                    fxU3DSound.gVideoEndTime = curFx.gVideoEndTime
                } else {
                    if (fxU3DSound.gVideoEndTime > curFx.gVideoEndTime) {
                        fxU3DSound.gVideoEndTime = curFx.gVideoEndTime
                    }
                }
            }
        }
    } else if (startTime != curFx.gVideoStartTime) {
        // Only the start changed: it is raised to the previous effect's end if needed, and the
        // sounds shift with it. Looping sounds keep their end unchanged, while non-looping ones
        // are recomputed and capped at the effect end.
        val index: Int = fxU3DEntityList.indexOf(curFx)
        //前一个视频特效结束时间不大于后一个视频特效的开始时间
        if (fxU3DEntityList.size == 1 || index == 0) {
            curFx.gVideoStartTime = startTime
        } else {
            curFx.gVideoStartTime = startTime
            if (index > 0) {
                val fxU3DEntity1: FxU3DEntity = fxU3DEntityList[index - 1]
                if (curFx.gVideoStartTime < fxU3DEntity1.gVideoEndTime) {
                    curFx.gVideoStartTime = fxU3DEntity1.gVideoEndTime
                }
            }
        }

        curFx.startTime = curFx.gVideoStartTime / 1000f
        // 设置特效音效
        if (curFx.u3dFxSoundArr.size > 0) {
            for (fxU3DSound in curFx.u3dFxSoundArr) {
                fxU3DSound.gVideoStartTime = curFx.gVideoStartTime + fxU3DSound.fxStartTime
                if (!fxU3DSound.isLoop) {
                    fxU3DSound.gVideoEndTime =
                        fxU3DSound.gVideoStartTime + (fxU3DSound.end_time - fxU3DSound.start_time)
                    if (fxU3DSound.gVideoEndTime > curFx.gVideoEndTime) {
                        fxU3DSound.gVideoEndTime = curFx.gVideoEndTime
                    }
                }
            }
        }
    } else {
        isNeedUpdate = false
    }
    if (isNeedUpdate) {
        // Re-pushes the new times to the existing engine clips on the default track 9.
        mediaController.refreshCurrentFx(this,curFx,EffectOperateType.Update)
    }
    return isNeedUpdate
}
