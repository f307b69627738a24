/*
 * Holds the string keys and integer codes that other code shares for material categories, along
 * with category tab indices and a few limits. All values are fixed except is_from_editoractivity,
 * which any caller can change. Several number groups overlap in value: result codes 8–20, category
 * indices 0–10 and request codes 22, 25 and 1003. A receiver must therefore know which group a
 * number belongs to.
 */
package com.beldarex.activity

object MaterialCateCompanion {

    @JvmField
    val CATEGORY_TYPE = "category_type"
    @JvmField
    val CATEGORY_MATERIAL_ID = "category_material_id"
    @JvmField
    val CATEGORY_MATERIAL_TAG_ID = "category_material_tag_id"
    @JvmField
    val CATEGORY_MATERIAL_TYPE = "category_material_type"
    @JvmField
    val IS_SHOW_ADD_TYPE = "is_show_add_type"
    @JvmField
    val MATERIAL_MUSIC_TAG_FROM = "material_music_tag_from"
    @JvmField
    val CATEGORY_INDEX = "categoryIndex"
    @JvmField
    val CATEGORY_IS_FROM_EDIT_PAGE = "is_from_edit_page"
    @JvmField
    val CATEGORY_TITLE = "categoryTitle"
    @JvmField
    val APPLY_NEW_MATERIAL_ID = "apply_new_material_id"
    @JvmField
    val PUSHOPEN = "pushOpen"
    @JvmField
    val CATETORY_TAG = "category_tag"
    /**
     * The RESULT_CODE_APPLY_* values run from 8 to 20, with RESULT_CODE_CHOOSE_LOCAL_FONT at 17
     * among them. No two of these codes share a value.
     */
    @JvmField
    val RESULT_CODE_APPLY_THEME = 8
    @JvmField
    val RESULT_CODE_APPLY_STICKER = 9
    @JvmField
    val RESULT_CODE_APPLY_FX_SOUND = 10
    @JvmField
    val RESULT_CODE_APPLY_FONT = 12
    @JvmField
    val RESULT_CODE_APPLY_MUSIC = 13
    @JvmField
    val RESULT_CODE_APPLY_SOUND = 14
    /**
     * Together, the CATEGORY_INDEX_* fields cover 0 through 10 with no gaps or repeats.
     */
    @JvmField
    val CATEGORY_INDEX_MUSIC = 0
    @JvmField
    val CATEGORY_INDEX_STICKER = 5
    @JvmField
    val CATEGORY_INDEX_FX_SOUND = 7

    @JvmField
    val MAX_TEXT = 200

    /**
     * 标识：半透明度
     */
    @JvmField
    val HALF_TRANSPARENT = 0.5f

    @JvmField
    val EDITOR_MODE = "editor_mode"

    /**
     * from editoractivity
     */
    @JvmField
    var is_from_editoractivity = false
    @JvmField
    val REQUEST_CODE_GETIMAGE_BYCROP = 22
    @JvmField
    val RESULT_CODE_CHOOSE_LOCAL_FONT = 17//选择本地文件夹字体
    @JvmField
    val REQUEST_CODE_SELECT_FILE_FONT = 25// 字体
    /**
     * Has the same value, 1003, as MusicCompanion.SELECT_FILE_AUDIO_TYPE_PRELOAD and
     * MaterialCompanion.PICK_MUSIC.
     */
    @JvmField
    val SELECT_FILE_AUDIO_TYPE_PRELOAD = 1003
    /**
     * Differs from MusicCompanion.FILE_RESULT_TAB_MUSIC, which is 12.
     */
    @JvmField
    val FILE_RESULT_TAB_MUSIC = 26
    @JvmField
    val RESULT_VIDEO_EXPORT = 27

    @JvmField
    val RESULT_CODE_APPLY_TEXT_STYLE = 11
    @JvmField
    val RESULT_CODE_APPLY_GIPHY = 15
    @JvmField
    val RESULT_CODE_APPLY_PIP = 16
    @JvmField
    val RESULT_CODE_APPLY_FILTER = 18
    @JvmField
    val RESULT_CODE_APPLY_TRANS = 19
    @JvmField
    val RESULT_CODE_APPLY_FX = 20
    @JvmField
    val CATEGORY_INDEX_TEXT_GIPHY = 2 //text buttom giphy

    @JvmField
    val CATEGORY_INDEX_TEXT_STYLE = 8 //text buttom style
    @JvmField
    val CATEGORY_INDEX_THEME = 4 //text buttom theme
    @JvmField
    val CATEGORY_INDEX_PIP = 3 //text buttom pip
    @JvmField
    val CATEGORY_INDEX_AUDIO = 6 //text buttom audio
    @JvmField
    val CATEGORY_INDEX_FONT = 1 //text buttom font
    @JvmField
    val CATEGORY_INDEX_TRANS = 9 //text buttom trans
    @JvmField
    val CATEGORY_INDEX_FILTER = 10 //text buttom filter
    @JvmField
    val CATEGORY_OFFLINE_LIMIT = 3 //material 可下载限制
}
