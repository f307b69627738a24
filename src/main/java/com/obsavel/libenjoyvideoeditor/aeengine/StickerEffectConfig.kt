/*
 * Serializable sticker effect config giving a start and end time, plus repeat and editable flags.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

import java.io.Serializable

data class StickerEffectConfig(
    var startTime: Int,
    var endTime: Int,
    val repeat:Boolean = false,
    val editable:Boolean
) : EffectConfig(), Serializable
