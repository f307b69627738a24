/*
 * Builds filter settings for clips, stores them in the database, and pushes them to the engine's
 * video track. setFilterToAllClip and addOrUpdateClipFilter create a new FxFilterEntity each call.
 * When the material path exists, initFilterEntity refines its path, type and engine type from the
 * folder contents and config.json. The delete functions put a fresh default entity on clips
 * instead of leaving them null. The EnMediaController functions then rebuild engine filter effects
 * by matching track clips to database clips by position, or update only the "power" value of an
 * existing effect.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import android.text.TextUtils
import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.aeengine.isAeConfig
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxFilterEntity
import com.obsavel.libenjoyvideoeditor.setClipFilterEffect
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import java.io.File
import org.json.JSONObject
import ratio.calculatorRatioToDouble

/**
 * <p/>
 * 剪辑滤镜添加、删除
 */

/**
 * 设置所有Clip的Filter
 *
 * @param id                  滤镜ID
 * @param materialPath        滤镜路径
 * @param mediaController     EnMediaController
 *
 */
fun MediaDatabase.setFilterToAllClip(id: Int, materialPath: String, mediaController: EnMediaController) {
    val fxFilterEntity = FxFilterEntity()
    fxFilterEntity.uuid = serialUUID
    fxFilterEntity.id = id
    fxFilterEntity.filterPath = materialPath
    if (FileUtil.isExistFile(materialPath)) {
        // A filterId of -1 goes with a real path, while the else branch keeps the numeric id and
        // clears the path, so only one of the two names the filter.
        fxFilterEntity.filterId = -1
        initFilterEntity(fxFilterEntity)
    } else {
        fxFilterEntity.filterId = id
        fxFilterEntity.filterPath = ""
    }
    fxFilterEntity.startTime = 0f
    // A start of 0 and a very large end keep the filter active over the whole clip, whatever its
    // length.
    fxFilterEntity.endTime = 10000000000f
    // The type comes from config.json's "Type" in initFilterEntity, with 0 when the key is
    // missing, so only type-0 filters get the preset power of 0.85.
    if (fxFilterEntity.type == 0) {//滤镜默认效果
        fxFilterEntity.filterPower = 0.85f
    }

    // One entity instance is shared by every clip, so changing one clip's fxFilterEntity later,
    // such as its power, changes it for all clips.
    for (mediaClip in clipList) {
        mediaClip.fxFilterEntity = fxFilterEntity
    }
    // The database is updated first, because the refresh reads each clip's entity from it to
    // rebuild the engine effects.
    mediaController.refreshAllClipFilter(this)
}

/**
 * 为ClipArray的一个Clip设置Filter
 *
 * @param id                  滤镜ID
 * @param filterId            素材不存在时使用的滤镜ID
 * @param materialPath        滤镜路径
 * @param mediaClip           MediaClip
 *
 */
fun MediaDatabase.addOrUpdateClipFilter(id: Int, filterId: Int, materialPath: String, mediaClip: MediaClip) {
    val fxFilterEntity = FxFilterEntity()
    fxFilterEntity.uuid = serialUUID
    fxFilterEntity.id = id
    fxFilterEntity.filterPath = materialPath
    if (FileUtil.isExistFile(materialPath)) {
        fxFilterEntity.filterId = -1
        initFilterEntity(fxFilterEntity)
    } else {
        fxFilterEntity.filterId = filterId
        fxFilterEntity.filterPath = ""
    }
    fxFilterEntity.startTime = 0f
    fxFilterEntity.endTime = 10000000000f
    if (fxFilterEntity.type == 0) {//滤镜默认效果
        fxFilterEntity.filterPower = 0.85f
    }
    // Only the database is changed here; the caller must call refreshCurrentClipFilter afterwards
    // for the engine to show it.
    mediaClip.fxFilterEntity = fxFilterEntity
}

/**
 * 初始化滤镜配置文件
 *
 * @param fxFilterEntity      FxFilterEntity
 *
 */
fun MediaDatabase.initFilterEntity(fxFilterEntity: FxFilterEntity) {
    // Any exception, such as malformed JSON, is printed, and the entity keeps whatever fields were
    // already set.
    try {
        val rootPath = fxFilterEntity.filterPath
        val fileDir = File(rootPath)
        if (fileDir.exists()) {
            val dirNames = fileDir.list()
            if (dirNames != null) {
                // The file names are scanned from the last to the first, so the first match found
                // from the end wins.
                var index = dirNames.size - 1
                while (index >= 0) {
                    if (dirNames[index].endsWith(".HLFilter", false)) {
                        // The path is joined without adding a separator, so rootPath must end with
                        // one; for example, "/m/f/" and "a.HLFilter" give "/m/f/a.HLFilter".
                        fxFilterEntity.filterPath = rootPath + dirNames[index]
                        break
                    } else if (dirNames[index].endsWith(".videofx", false)) {
                        fxFilterEntity.filterPath = rootPath
                        break
                    }
                    index--
                }
            }

            // configurationDir
            if (FileUtil.isFile(rootPath + "config.json")) {
                val config = FileUtil.read(rootPath + "config.json")
                if (!TextUtils.isEmpty(config)) {
                    val jsonObject = JSONObject(config)
                    if (jsonObject.isAeConfig) {
                        //AE滤镜
                        fxFilterEntity.engineType = 3
                        // An AE config resets the path to the folder even when a .HLFilter file
                        // was chosen above.
                        fxFilterEntity.filterPath = rootPath
                    } else {
                        fxFilterEntity.type = if (jsonObject.has("Type")) {
                            jsonObject.getInt("Type")
                        } else {
                            0
                        }

                        // A true "EngineType" selects engine type 2, while false or a missing key
                        // selects 1.
                        if (if (jsonObject.has("EngineType")) {
                            jsonObject.getBoolean("EngineType")
                        } else {
                            false
                        }) {
                            fxFilterEntity.engineType = 2
                        } else {
                            fxFilterEntity.engineType = 1
                        }
                    }
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 取消所有Clip的Filter
 *
 * @param mediaController   EnMediaController
 *
 */
fun MediaDatabase.deleteAllClipFilters(mediaController: EnMediaController) {
    // One empty entity is shared by all clips as the "no filter" state.
    val fxFilterEntity = FxFilterEntity()
    for (mediaClip in clipList) {
        mediaClip.fxFilterEntity = fxFilterEntity
    }
    mediaController.refreshAllClipFilter(this)
}

/**
 * 取消当前Clip的Filter
 *
 * @param mediaClip   MediaClip对象
 *
 */
fun MediaDatabase.deleteClipFilter(mediaClip: MediaClip) {
    mediaClip.fxFilterEntity = FxFilterEntity()
}

/**
 * 刷新全部Clip的Filter特效
 */
fun EnMediaController.refreshAllClipFilter(mMediaDB: MediaDatabase) {
    // All existing filter effects are removed before any are added back, so clips without a
    // database match end up with no filter.
    enEffectManager.removeAllFilterEffect()
    fxMediaDatabase = mMediaDB
    (aimaVideoTrack?.getClips())?.let {
        var index = 0
        val iterator = it.iterator()
        while (iterator.hasNext()) {
            val clip = iterator.next()
            // The nth track clip is paired with the database clip at position n; when that lookup
            // returns null, the clip is skipped but the index still advances.
            val mediaClip = fxMediaDatabase.getClip(index)
            if (mediaClip != null) {
                clip.getEffectMgr().createEngineFilter(2)
                setClipFilterEffect(this, clip, mediaClip, calculatorRatioToDouble(glViewWidth, glViewHeight))
            }
            index++
        }
    }
}

/**
 * 刷新Clip的Filter特效
 *
 * @param mediaClip        MediaClip
 *
 */
fun EnMediaController.refreshCurrentClipFilter(mediaClip: MediaClip) {
    (aimaVideoTrack?.getClips())?.let {
        // The bounds check skips clips whose index does not match the track, but the listener is
        // still notified after it.
        if (mediaClip.index >= 0 && it.size > mediaClip.index) {
            val aimaVideoClip = it[mediaClip.index]
            aimaVideoClip.getEffectMgr().createEngineFilter(2)
            setClipFilterEffect(this, aimaVideoClip, mediaClip, calculatorRatioToDouble(glViewWidth, glViewHeight))
        }
        iMediaListener?.onEffectRefreshComplete(EffectOperateType.Update)
    }
}

/**
 * 刷新Clip的Filter特效Power
 *
 * @param mediaClip        MediaClip
 *
 */
fun EnMediaController.refreshClipFilterPower(mediaClip: MediaClip) {
    // The effect is found by the clip's serialUUID, and only its power is set; when no effect is
    // found, nothing happens.
    val filterEffects = enEffectManager.getFilterEffectById(mediaClip.serialUUID)
    filterEffects?.also {
        it.setFloatVal("power", mediaClip.fxFilterEntity.filterPower, -1L)
    }
}
