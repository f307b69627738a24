/*
 * Reads a theme folder's config.json into an AEThemeConfig: supported aspects, music, header and
 * tail effects, filter and transition path lists, and several sticker-style lists, using the
 * private opt helpers. parseThemeConfigFile is the only public entry point. The helpers throw on
 * missing required keys, and its catch turns any such failure into a null result. A fully parsed
 * config is stored in themeConfigCache under its folder path.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

import com.obsavel.libenjoyvideoeditor.util.FileUtil
import java.io.File
import org.json.JSONObject

private fun optEffectConfig(config: JSONObject, path: String): EffectConfig? {
    // Returns null only when the key is absent. If the object exists but lacks configPath,
    // getString throws and the whole parse fails.
    val effectConfig = config.optJSONObject(path) ?: return null
    return EffectConfig().apply {
        this.configPath = effectConfig.getString("configPath")
    }
}

private fun optStickerEffectConfig(config: JSONObject): StickerEffectConfig {
    // All five keys are required, so one incomplete sticker entry makes parseThemeConfigFile
    // return null.
    return StickerEffectConfig(
        startTime = config.getInt("startTime"),
        endTime = config.getInt("endTime"),
        repeat = config.getBoolean("repeat"),
        editable = config.getBoolean("editable")
    ).apply {
        this.configPath = config.getString("configPath")
    }
}

private fun optClipEffectConfig(config: JSONObject, path: String): ClipEffectConfig? {
    val effectConfig = config.optJSONObject(path) ?: return null
    // A filter or transition object without pathList is treated the same as a missing one.
    val pathList = effectConfig.optJSONArray("pathList") ?: return null
    return ClipEffectConfig(
        applyMode = effectConfig.getString("applyMode")
    ).apply {
        var index = 0
        val size = pathList.length()
        while (index < size) {
            val item = pathList.getJSONObject(index)
            val path = item.getString("configPath")
            // Entries whose configPath contains "/200" or "/299" are left out of paths. The index
            // is still advanced so the loop moves on.
            if (path.contains("/200") || path.contains("/299")) {
                ++index
                continue
            }
            paths.add(path)
            ++index
        }
    }
}

fun parseThemeConfigFile(themePath: String, aspectRatio: Int): AEThemeConfig? {
    try {
        // Results are cached per theme path; a cached config is reused only when it was built for
        // the same aspectRatio.
        if (themeConfigCache[themePath]?.themeId == aspectRatio) {
            return themeConfigCache[themePath]
        }
        val configPath = File("$themePath/config.json")
        val body = FileUtil.readStream(configPath.inputStream())
        val json = JSONObject(body)
        val eeVersion = json.getInt("eeVersion")
        // themeId holds the aspectRatio argument, which is the value the cache check above
        // compares.
        val config = AEThemeConfig(
            version = eeVersion,
            themeFolder = themePath,
            themeId = aspectRatio
        )
        run {
            val supportAspect = json.getJSONArray("supportAspect")
            var index = 0
            val size = supportAspect.length()
            while (index < size) {
                val aspect = supportAspect.getJSONObject(index)
                config.supportAspect.add(
                    SupportAspect(
                        aspect = aspect.getString("aspect"),
                        path = aspect.getString("path")
                    )
                )
                ++index
            }
        }

        run {
            val music = json.getJSONObject("music")
            // musicType, path and playMode are required. id falls back to an empty string and the
            // trim times fall back to 0.
            config.music = MusicConfig(
                type = music.getInt("musicType"),
                path = music.getString("path"),
                playMode = music.getInt("playMode"),
                id = if (music.has("id")) music.getString("id") else "",
                startTime = if (music.has("trimStartTime")) music.getInt("trimStartTime") else 0,
                endTime = if (music.has("trimEndTime")) music.getInt("trimEndTime") else 0
            )
        }

        config.header = optEffectConfig(json, "header")
        config.tail = optEffectConfig(json, "tail")

        config.filter = optClipEffectConfig(json, "filter")
        config.transition = optClipEffectConfig(json, "transition")

        // The "sticker" array is read only when "global" is absent, and both fill globalList. An
        // empty array leaves the list unset.
        if (json.has("global")) {
            val global = json.getJSONArray("global")
            val globalSize = global.length()
            if (globalSize > 0) {
                if (config.globalList == null) {
                    config.globalList = arrayListOf()
                }
                var index = 0
                while (index < globalSize) {
                    val item = global.getJSONObject(index)
                    config.globalList!!.add(optStickerEffectConfig(item))
                    ++index
                }
            }
        } else if (json.has("sticker")) {
            val global = json.getJSONArray("sticker")
            val globalSize = global.length()
            if (globalSize > 0) {
                config.globalList = arrayListOf()
                var index = 0
                while (index < globalSize) {
                    val item = global.getJSONObject(index)
                    config.globalList!!.add(optStickerEffectConfig(item))
                    ++index
                }
            }
        }

        // global_sticker is read independently of global and sticker and goes into its own list.
        if (json.has("global_sticker")) {
            val global = json.getJSONArray("global_sticker")
            val globalSize = global.length()
            if (globalSize > 0) {
                if (config.globalStickerList == null) {
                    config.globalStickerList = arrayListOf()
                }
                var index = 0
                while (index < globalSize) {
                    val item = global.getJSONObject(index)
                    config.globalStickerList!!.add(optStickerEffectConfig(item))
                    ++index
                }
            }
        }

        if (json.has("pip")) {
            val global = json.getJSONArray("pip")
            val globalSize = global.length()

            if (globalSize > 0) {
                // An empty or absent pip array leaves pipList unset rather than empty.
                config.pipList = arrayListOf()
                var index = 0
                while (index < globalSize) {
                    val item = global.getJSONObject(index)
                    config.pipList!!.add(optStickerEffectConfig(item))
                    ++index
                }
            }
        }

        // Caching happens only after every section parsed. A failed parse is never stored, so the
        // next call reads the file again.
        themeConfigCache[themePath] = config

        return config
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return null
}
