/*
 * Holds one text entry of a 3D theme effect: title, path, size, scale, color and alignment.
 */
package com.obsavel.libenjoyvideoeditor.database.entity

import java.io.Serializable

data class FxThemeU3DEffectTextEntity(
    var uuid: Int = 1,
    @JvmField var textTitle: String = "",
    @JvmField internal var textPath: String? = null,
    @JvmField internal var textWidth: Float = 0f,
    @JvmField internal var textHeight: Float = 0f,
    @JvmField internal var textScale: Float = 0f,
    @JvmField internal var textColor: Int = -1,//文字颜色
    @JvmField internal var textAlign: Int = 0//文字左右对齐
) : Serializable
