/*
 * Describes a theme whose resources sit in per-aspect subfolders of themeFolder, and builds file
 * paths into them. selectAspectByWindowSize picks an aspect from a window ratio, falls back to the
 * first supported aspect, and stores the result in selectAspect. The aspect-based path getters
 * default to that stored value, so it should run before them. Paths are built as
 * themeFolder/aspect plus each entry's relative path, and the getters return null when the entry
 * or index is missing.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

import android.text.TextUtils
import java.io.File
import java.io.Serializable

data class AEThemeConfig(
    val version: Int,
    val themeFolder: String,
    val themeId: Int,
    val supportAspect: ArrayList<SupportAspect> = ArrayList(),
    var header: EffectConfig? = null,
    var tail: EffectConfig? = null,
    var filter: ClipEffectConfig? = null,
    var transition: ClipEffectConfig? = null,
    var globalList: ArrayList<StickerEffectConfig>? = null,
    var globalStickerList: ArrayList<StickerEffectConfig>? = null,
    var pipList: ArrayList<StickerEffectConfig>? = null,
    var music: MusicConfig? = null,
) : Serializable {
    companion object {
        const val ASPECT_21_9 = "21-9"
        const val ASPECT_16_9 = "16-9"
        const val ASPECT_9_16 = "9-16"
        const val ASPECT_3_2 = "3-2"
        const val ASPECT_2_3 = "2-3"
        const val ASPECT_4_3 = "4-3"
        const val ASPECT_3_4 = "3-4"
        const val ASPECT_1_1 = "1-1"
        const val ASPECT_9_21 = "9-21"

        const val HEADER_TRANS_PATH = "/200"
        const val TAIL_TRANS_PATH = "/299"
    }

    var aspectChanged: Boolean = false
        private set

    /**
     * Starts at 1-1 until selectAspectByWindowSize replaces it, and only this class can change it.
     */
    var selectAspect: String = ASPECT_1_1
        private set

    fun getAspectFolder(aspect: String = selectAspect): String {
        return "$themeFolder/$aspect"
    }

    fun getFilterPath(idx: Int = 0, aspect: String = selectAspect): String? {
        // Returns null when there is no filter or idx is past the paths list, with a null list
        // counting as size 0; for example, 2 paths and idx 2 give null.
        return filter?.takeIf { idx < (it.paths?.size ?: 0) }?.let {
            "$themeFolder/${aspect}${it.paths!![idx]}"
        }
    }

    fun getGlobalPath(idx: Int, aspect: String = selectAspect): String? {
        // Unlike getTransPath, out-of-range indexes are not wrapped, so idx 3 on a 3-entry list
        // returns null.
        return globalList?.takeIf { (it.size > idx) }?.let { "$themeFolder/${aspect}${it[idx].configPath}" }
    }

    fun getHeaderPath(aspect: String = selectAspect): String? {
        return header?.let { "$themeFolder/${aspect}${it.configPath}" }
    }

    fun getMusicPath(): String? {
        // without a music id the configured relative path is used, otherwise "<id>.mp3" in the theme folder
        val path = if (TextUtils.isEmpty(music?.id)) {
            "$themeFolder${music?.path}"
        } else {
            "$themeFolder${File.separator}${music?.id}.mp3"
        }
        // Returns the absolute path only if a regular file exists there, so a missing path or a
        // directory yields null.
        val file = File(path)
        return if (file.isFile) file.absolutePath else null
    }

    fun getPipPath(idx: Int, aspect: String = selectAspect): String? {
        return pipList?.takeIf { (it.size > idx) }?.let { "$themeFolder/${aspect}${it[idx].configPath}" }
    }

    fun getStickerPath(idx: Int, aspect: String = selectAspect): String? {
        return globalStickerList?.takeIf { (it.size > idx) }?.let { "$themeFolder/${aspect}${it[idx].configPath}" }
    }

    fun getTailPath(aspect: String = selectAspect): String? {
        return tail?.let { "$themeFolder/${aspect}${it.configPath}" }
    }

    fun getTransPath(idx: Int = 0, aspect: String = selectAspect, speAa: String? = null): String? {
        // When speAa is given, idx and the transition list are ignored, and the result is that
        // folder's config.json, or null if the folder does not exist.
        if (speAa != null) {
            return "$themeFolder/${aspect}${speAa}".let {
                File(it)
            }.takeIf { it.isDirectory }?.let {
                "${it}/config.json"
            }
        }
        // This guard keeps the modulo below from dividing by zero and the !! from failing on a
        // missing list.
        if ((transition?.paths?.size ?: 0) <= 0) {
            return null
        }
        // 会使用到的场景是 预览的时候播放列表的个数 比 模板里面实际定义的要多，若选择循环播放，则会取余数
        val reIndex = idx % transition!!.paths!!.size
        // For example, 3 transition paths and idx 7 give reIndex 1, the second path.
        val path: String = transition!!.paths!![reIndex]
        return "$themeFolder/${aspect}${path}"
    }

    /**
     * 返回1：16-9，2：4-3，3：1-1，4：3-4，5：9-16,6,21-9
     * 此返回比例为AEEngine的比例模式
     */
    fun selectAspectByWindowSize(windowWidth: Int = 1080, windowHeight: Int = 1080): Int {
        // Ratio is width over height, so the default 1080x1080 gives 1.0, which lands in the 1-1
        // branch with mode 3.
        val aspectRatio = windowWidth.toFloat() / windowHeight
        val selectAspect: String
        var currentMode: Int
        // Branches test descending thresholds; for example, 1920x1080 gives about 1.78, so 16-9
        // and mode 1, and 1080x1920 gives 0.5625, so 9-16 and mode 5. The 3-2, 2-3 and 9-21
        // branches set mode 0.
        when {

            aspectRatio >= 2.3 -> {//21:9(2.3)
                selectAspect = ASPECT_21_9
                currentMode = 6
            }

            aspectRatio < 2.3 && aspectRatio >= 1.77 -> {//16:9(1.77)
                selectAspect = ASPECT_16_9
                currentMode = 1
            }

            aspectRatio < 1.77 && aspectRatio >= 1.5 -> {//3:2(1.5)
                selectAspect = ASPECT_3_2
                currentMode = 0
            }

            aspectRatio < 1.5 && aspectRatio >= 1.33 -> {//4:3(1.33)
                selectAspect = ASPECT_4_3
                currentMode = 2
            }

            aspectRatio < 1.33 && aspectRatio >= 1.0 -> {//1:1(1.0)
                selectAspect = ASPECT_1_1
                currentMode = 3
            }

            aspectRatio < 1.0 && aspectRatio >= 0.75 -> {//3:4(0.75)
                selectAspect = ASPECT_3_4
                currentMode = 4
            }

            aspectRatio < 0.75 && aspectRatio >= 0.66 -> {//2:3(0.667)
                selectAspect = ASPECT_2_3
                currentMode = 0
            }

            aspectRatio < 0.66 && aspectRatio >= 0.56 -> {//9:16(0.5625)
                selectAspect = ASPECT_9_16
                currentMode = 5
            }

            aspectRatio <0.56 && aspectRatio >= 0.42 -> {//9:21
                selectAspect = ASPECT_9_21
                currentMode = 0
            }

            else -> {
                // Ratios below 0.42, including a zero width, fall back to 1-1 with mode 3.
                selectAspect = ASPECT_1_1
                currentMode = 3
            }
        }

        // If the theme lacks the computed aspect, the first supported one is used instead, so
        // supportAspect must not be empty here or the indexing fails.
        if(selectAspectExist(selectAspect)){
            this.selectAspect = selectAspect
        }else{//不存在就取第一个
            this.selectAspect = supportAspect[0].aspect
            // For 3-2, 2-3, 9-21 or any other string, the mode from the ratio branch is kept even
            // though it was chosen for a different aspect.
            currentMode = when(this.selectAspect){
                ASPECT_9_16 -> 5
                ASPECT_21_9 -> 6
                ASPECT_16_9 -> 1
                ASPECT_4_3 -> 2
                ASPECT_1_1 -> 3
                ASPECT_3_4 -> 4
                else -> currentMode
            }
        }
        return currentMode
    }

    /**
     * Uses an exact string match against each supported entry and returns false for an empty list.
     */
    fun selectAspectExist(aps: String = selectAspect): Boolean {
        supportAspect.forEach {
            if (aps == it.aspect) {
                return true
            }
        }
        return false
    }

    /**
     * Maps an engine mode number to its aspect string and reports whether the theme supports it;
     * modes outside 1 to 7 return false.
     */
    fun supportMode(mode: Int): Boolean {
        val aps: String = when (mode) {
            1 -> ASPECT_16_9
            2 -> ASPECT_4_3
            3 -> ASPECT_1_1
            4 -> ASPECT_3_4
            5 -> ASPECT_9_16
            6 -> ASPECT_21_9
            7 -> "6-7"
            else -> {
                return false
            }
        }
        return selectAspectExist(aps)
    }
}
