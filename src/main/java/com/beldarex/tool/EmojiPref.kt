/*
 * Stores emoji and sticker state in one storage group: two strings that default to empty and three
 * tab positions that default to 0.
 */
package com.beldarex.tool

import com.obsavel.libgeneral.EnToolMmkv

object EmojiPref {
    private const val PREF_NAME = "emoji_info"

    @JvmStatic
    var userAddSticker : String?
        get() = EnToolMmkv.get(PREF_NAME,"user_addsticker_emoji", "")
        set(value) = EnToolMmkv.set(PREF_NAME,"user_addsticker_emoji", value)

    @JvmStatic
    var recentEmoji : String?
        get() = EnToolMmkv.get(PREF_NAME,"recent_remoji", "")
        set(value) = EnToolMmkv.set(PREF_NAME,"recent_remoji", value)

    /**
     * This and the next two tab positions are nullable Int values with no fallback, so callers get
     * whatever the store returns and must handle null themselves.
     */
    @JvmStatic
    var lastStickerTab:Int?
        get() = EnToolMmkv.get(PREF_NAME,"last_tab", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"last_tab", value)

    @JvmStatic
    var lastSubtitleTab:Int?
        get() = EnToolMmkv.get(PREF_NAME,"last_tab_subtitle", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"last_tab_subtitle", value)

    @JvmStatic
    var lastFxTab:Int?
        get() = EnToolMmkv.get(PREF_NAME,"last_tab_fx", 0)
        set(value) = EnToolMmkv.set(PREF_NAME,"last_tab_fx", value)
}
