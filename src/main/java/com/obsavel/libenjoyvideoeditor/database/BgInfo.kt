/*
 * Holds background settings: a blur amount, an image path, a color toggle and three color channels
 * that start at -1f.
 */
package com.obsavel.libenjoyvideoeditor.database

data class BgInfo(
    @JvmField internal var imageBKBlurValue: Int = 0,//背景虚化数值
    @JvmField internal var imageBKPath: String? = null,//该图片选择的存储路径
    @JvmField internal var isUseColor: Boolean = false,
    @JvmField internal var red_value: Float = -1f,
    @JvmField internal var green_value: Float = -1f,
    @JvmField internal var blue_value: Float = -1f
)
