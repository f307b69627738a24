/*
 * Keeps material state in one storage group, read and written through EnToolMmkv: nullable Int
 * codes defaulting to 0, nullable String lists defaulting to empty, a comma-separated count string
 * returned as an array, and theme lists with one key per type id. Every accessor goes to the store
 * on each call and this object holds no copy, so a value set by one caller is seen by the next
 * read. Several key strings differ from their property names, so renaming a property does not move
 * its stored data.
 */
package com.beldarex.tool

import com.obsavel.libgeneral.EnToolMmkv

import kotlin.jvm.JvmStatic

object MaterialPref {
    private const val PREF_NAME = "material_info"
    /**
     * Equals the key that musicCategoryList reads and writes; it does not carry the storage group
     * name, which stays private here.
     */
    const val MUSIC_CATEGORYLIST = "music_category_list"

    /**
     * Expects a comma-separated string that getMaterialCount splits back into entries.
     */
    @JvmStatic
    fun setMaterialCount(string: String?) {
        return EnToolMmkv.set(PREF_NAME,"material_count", string)
    }

    /**
     * Splits the stored string on commas: the default gives eleven entries of 100, a stored "5,0"
     * gives ["5", "0"], an empty string gives one empty entry, and null from the store gives null.
     * Entries are neither trimmed nor parsed, so callers convert them to numbers.
     */
    @JvmStatic
    fun getMaterialCount(): Array<String>? {
        return EnToolMmkv.get(PREF_NAME,"material_count", "100,100,100,100,100,100,100,100,100,100,100")?.split(",")?.toTypedArray()
    }

    /**
     * This and the following code properties are nullable Int values defaulting to 0 with no elvis
     * fallback, so a read can still be null and callers comparing them must handle that.
     */
    @JvmStatic
    var stickerCacheCode : Int?
        get() = EnToolMmkv.get(PREF_NAME,"stickerCacheCode", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"stickerCacheCode", value)

    @JvmStatic
    var stickerCategoryCacheCode : Int?
        get() = EnToolMmkv.get(PREF_NAME,"stickerCategoryCacheCode", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"stickerCategoryCacheCode", value)

    @JvmStatic
    var soundEffectsCategoryCacheCode : Int?
        get() = EnToolMmkv.get(PREF_NAME,"soundEffectsCategoryCacheCode", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"soundEffectsCategoryCacheCode", value)

    /**
     * Stored under themeCacheCode rather than the property name; keep that exact key when renaming
     * so existing values still load.
     */
    @JvmStatic
    var materialThemeCacheCode : Int?
        get() = EnToolMmkv.get(PREF_NAME,"themeCacheCode", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"themeCacheCode", value)

    @JvmStatic
    var materialPIPCategoryCacheCode : Int?
        get() = EnToolMmkv.get(PREF_NAME,"PIPCategoryCacheCode", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"PIPCategoryCacheCode", value)

    @JvmStatic
    var materialPIPCacheCode : Int?
        get() = EnToolMmkv.get(PREF_NAME,"PIPCacheCode", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"PIPCacheCode", value)

    @JvmStatic
    var themeCategoryCacheCode : Int?
        get() = EnToolMmkv.get(PREF_NAME,"themeCategoryCacheCode", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"themeCategoryCacheCode", value)

    @JvmStatic
    var musicCategoryCacheCode : Int?
        get() = EnToolMmkv.get(PREF_NAME,"musicCategoryCacheCode", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"musicCategoryCacheCode", value)

    @JvmStatic
    var musicTagCacheCode : Int?
        get() = EnToolMmkv.get(PREF_NAME,"musicTagCacheCode", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"musicTagCacheCode", value)

    @JvmStatic
    var effectCategoryCacheCode : Int?
        get() = EnToolMmkv.get(PREF_NAME,"effectCategoryCacheCode", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"effectCategoryCacheCode", value)

    /**
     * The key string differs from the property name; changing it would make reads return the
     * default and leave the stored value out of reach.
     */
    @JvmStatic
    var effectCacheCode : Int?
        get() = EnToolMmkv.get(PREF_NAME,"effecCacheCode", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"effecCacheCode", value)

    @JvmStatic
    var mosaicCacheCode : Int?
        get() = EnToolMmkv.get(PREF_NAME,"mosaicCacheCode", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"mosaicCacheCode", value)

    @JvmStatic
    var textStyleCategoryCacheCode : Int?
        get() = EnToolMmkv.get(PREF_NAME,"textStyleCategoryCacheCode", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"textStyleCategoryCacheCode", value)

    @JvmStatic
    var textStyleCacheCode : Int?
        get() = EnToolMmkv.get(PREF_NAME,"textStyleCacheCode", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"textStyleCacheCode", value)

    @JvmStatic
    var fontCacheCode : Int?
        get() = EnToolMmkv.get(PREF_NAME,"fontCacheCode", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"fontCacheCode", value)

    /**
     * The key soundEffectCacheCode is distinct from the soundEffectsCategoryCacheCode key, so
     * these two codes never overwrite each other.
     */
    @JvmStatic
    var soundEffectsCacheCode : Int?
        get() = EnToolMmkv.get(PREF_NAME,"soundEffectCacheCode", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"soundEffectCacheCode", value)

    /**
     * This and the following list properties hold strings defaulting to empty; their content is
     * not checked or parsed here.
     */
    @JvmStatic
    var musicCategoryList : String?
        get() = EnToolMmkv.get(PREF_NAME,"music_category_list", "")
        set(value) = EnToolMmkv.set(PREF_NAME,"music_category_list", value)

    @JvmStatic
    var musicAllTagList : String?
        get() = EnToolMmkv.get(PREF_NAME,"music_alltag_list", "")
        set(value) = EnToolMmkv.set(PREF_NAME,"music_alltag_list", value)

    @JvmStatic
    var themeList : String?
        get() = EnToolMmkv.get(PREF_NAME,"theme_list", "")
        set(value) = EnToolMmkv.set(PREF_NAME,"theme_list", value)

    /**
     * Builds the key by appending typeId to theme_list_type, so typeId 3 uses theme_list_type3 and
     * each id gets its own slot; history is the value stored.
     */
    @JvmStatic
    fun setThemeListType(typeId: Int, history: String) {
        return EnToolMmkv.set(PREF_NAME,"theme_list_type$typeId", history)
    }

    /**
     * Reads the slot written by setThemeListType for the same typeId, defaulting to empty.
     */
    @JvmStatic
    fun getThemeListType(typeId: Int): String? {
        return EnToolMmkv.get(PREF_NAME,"theme_list_type$typeId", "")
    }

    @JvmStatic
    var fxList : String?
        get() = EnToolMmkv.get(PREF_NAME,"fx_list", "")
        set(value) = EnToolMmkv.set(PREF_NAME,"fx_list", value)

    @JvmStatic
    var mosaicList : String?
        get() = EnToolMmkv.get(PREF_NAME,"mosaic_list", "")
        set(value) = EnToolMmkv.set(PREF_NAME,"mosaic_list", value)

    @JvmStatic
    var soundList : String?
        get() = EnToolMmkv.get(PREF_NAME,"sound_list", "")
        set(value) = EnToolMmkv.set(PREF_NAME,"sound_list", value)

    @JvmStatic
    var themeCategoryList : String?
        get() = EnToolMmkv.get(PREF_NAME,"theme_category_list", "")
        set(value) = EnToolMmkv.set(PREF_NAME,"theme_category_list", value)

    @JvmStatic
    var pipCategoryList : String?
        get() = EnToolMmkv.get(PREF_NAME,"pip_category_list", "")
        set(value) = EnToolMmkv.set(PREF_NAME,"pip_category_list", value)

    @JvmStatic
    var stickerCategoryList : String?
        get() = EnToolMmkv.get(PREF_NAME,"sticker_category_list", "")
        set(value) = EnToolMmkv.set(PREF_NAME,"sticker_category_list", value)

    /**
     * Java callers reach this through getPIPList and setPIPList; the stored key is pip_list.
     */
    @JvmStatic
    var PIPList : String?
        get() = EnToolMmkv.get(PREF_NAME,"pip_list", "")
        set(value) = EnToolMmkv.set(PREF_NAME,"pip_list", value)

    /**
     * The block setter behaves like the expression setters around it: the value goes straight to
     * the store under effect_category_list.
     */
    @JvmStatic
    var effectCategoryList: String?
        get() = EnToolMmkv.get(PREF_NAME,"effect_category_list", "")
        set(info) {
            EnToolMmkv.set(PREF_NAME,"effect_category_list", info)
        }

    @JvmStatic
    var textStyleCategoryList : String?
        get() = EnToolMmkv.get(PREF_NAME,"textstyle_categorylist", "")
        set(value) = EnToolMmkv.set(PREF_NAME,"textstyle_categorylist", value)

    @JvmStatic
    var textStyleList : String?
        get() = EnToolMmkv.get(PREF_NAME,"text_style_list", "")
        set(value) = EnToolMmkv.set(PREF_NAME,"text_style_list", value)

    @JvmStatic
    var fontList : String?
        get() = EnToolMmkv.get(PREF_NAME,"font_list", "")
        set(value) = EnToolMmkv.set(PREF_NAME,"font_list", value)

    @JvmStatic
    var stickerList : String?
        get() = EnToolMmkv.get(PREF_NAME,"sticker_list", "")
        set(value) = EnToolMmkv.set(PREF_NAME,"sticker_list", value)

    /**
     * The key has no underscore between category and list, unlike most neighbours, so copy the
     * exact string when reading it elsewhere.
     */
    @JvmStatic
    var soundEffectsCategoryList : String?
        get() = EnToolMmkv.get(PREF_NAME,"soundeffects_categorylist", "")
        set(value) = EnToolMmkv.set(PREF_NAME,"soundeffects_categorylist", value)
}
