package com.obsavel.libenjoyvideoeditor.aeengine

import com.obsavel.libenjoyvideoeditor.util.FileUtil
import hl.productor.aveditor.effect.EESlotSetting
import org.json.JSONObject
import java.io.File
import java.io.Serializable

/**
 * An AE (engine 3) effect's config.json: its length (ms), kind, frame and composite sizes, the
 * slots the template fills (user clips, texts, built-in media) and its music. Read by
 * [readAEEffectConfig] / [readAEEffectConfigByPath]; the keys are those of the theme config
 * (eeVersion, music) plus the effect's own (duration, fxType, frameScale, frameAspect,
 * compositeWidth, compositeHeight, path, slots).
 */
class EEFxConfig : Serializable {
    var eeVersion = 0
    var fxId = 0
    var duration = 0
    var fxType = 0
    var frameScale = 1f
    var frameAspect = 1f
    var compositeWidth = 0f
    var compositeHeight = 0f
    /** The folder the config was read from, ending with a separator. */
    var localFolder = ""
    /** The effect file, relative to [localFolder]. */
    var path = ""
    val slotList = arrayListOf<EESlotConfig>()
    var music: MusicConfig? = null

    /** How many slots take the user's own clips. */
    val userClipsNum: Int
        get() = slotList.count { it.bUserMedia() }

    fun getEESlotConfigBySlotNum(slotNum: Int): EESlotConfig? = slotList.firstOrNull { it.slotNum == slotNum }

    fun getFirstTextSlotConfig(): EESlotConfig? = slotList.firstOrNull { it.type == EESlotConfig.TYPE_TEXT }
}

/** Whether a material's config.json is an AE (engine 3) config: it carries an eeVersion. */
val JSONObject.isAeConfig: Boolean
    get() = has("eeVersion")

/** Parses this config.json text; [folderPath] is the folder it was read from. Null when it is no AE config. */
fun String.readAEEffectConfig(folderPath: String, fxId: Int = 0): EEFxConfig? {
    return try {
        val json = JSONObject(this)
        if (!json.isAeConfig) return null
        val folder = if (folderPath.endsWith(File.separator)) folderPath else folderPath + File.separator
        EEFxConfig().apply {
            this.fxId = fxId
            localFolder = folder
            eeVersion = json.getInt("eeVersion")
            duration = json.optInt("duration", 0)
            fxType = json.optInt("fxType", 0)
            frameScale = json.optDouble("frameScale", 1.0).toFloat()
            frameAspect = json.optDouble("frameAspect", 1.0).toFloat()
            compositeWidth = json.optDouble("compositeWidth", 0.0).toFloat()
            compositeHeight = json.optDouble("compositeHeight", 0.0).toFloat()
            path = json.optString("path", "")
            json.optJSONArray("slots")?.let { slots ->
                for (index in 0 until slots.length()) {
                    val slot = slots.getJSONObject(index)
                    slotList.add(
                        EESlotConfig(
                            startTime = slot.optInt("startTime", 0),
                            endTime = slot.optInt("endTime", duration),
                            slotNum = slot.optInt("slotNum", index),
                            ratio = slot.optDouble("ratio", 0.0).toFloat(),
                            type = slot.optString("type", EESlotConfig.TYPE_USER),
                            layoutmode = slot.optString("layoutmode", ""),
                            keepResolution = slot.optBoolean("keepResolution", false),
                            premultied = slot.optBoolean("premultied", false),
                            layerIn = slot.optInt("layerIn", 0),
                            mediaSource = if (slot.has("mediaSource")) slot.getString("mediaSource") else null
                        )
                    )
                }
            }
            json.optJSONObject("music")?.let { m ->
                music = MusicConfig(
                    type = m.optInt("musicType", 0),
                    path = m.getString("path"),
                    playMode = m.optInt("playMode", 0),
                    id = m.optString("id", ""),
                    startTime = m.optInt("trimStartTime", 0),
                    endTime = m.optInt("trimEndTime", 0)
                )
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/** Reads the config.json at this path (its folder is the effect's local folder). */
fun String.readAEEffectConfigByPath(): EEFxConfig? {
    val text = FileUtil.read(this) ?: return null
    return text.readAEEffectConfig(File(this).parent ?: "")
}

/** The engine's slot settings for a config's slots, in slot order. */
fun setupSlotConfig(config: EEFxConfig): ArrayList<EESlotSetting> {
    val settings = arrayListOf<EESlotSetting>()
    for (slot in config.slotList.sortedBy { it.slotNum }) {
        val setting = EESlotSetting()
            .setNum(slot.slotNum)
            .setTime(slot.startTime * 1000L, slot.endTime * 1000L)
            .setLayerIn(slot.layerIn * 1000L)
            .keepSize(slot.keepResolution)
            .setPremultied(slot.premultied)
            .setDecMode(slot.softDecode, slot.swDecThreads)
            .setMaterialLayoutMode(slot.layoutmode)
        when (slot.type) {
            EESlotConfig.TYPE_TEXT -> setting.setTextConfig(config.localFolder + (slot.mediaSource ?: ""))
            EESlotConfig.TYPE_BUILD_IN -> setting.setMaterial(config.localFolder + (slot.mediaSource ?: ""))
            EESlotConfig.TYPE_USER -> setting.setUser()
        }
        settings.add(setting)
    }
    return settings
}
