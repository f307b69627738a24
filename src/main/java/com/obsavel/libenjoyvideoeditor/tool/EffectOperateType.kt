package com.obsavel.libenjoyvideoeditor.tool

/**
 * What an edit did to an effect of the project (sticker, text, sound ...), for refreshing the
 * preview: added, changed or deleted.
 */
enum class EffectOperateType {
    Add,
    Update,
    Delete,
}
