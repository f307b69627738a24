/*
 * Masks and shifts a packed ARGB int to get its 0–255 red, green and blue channels; for 0xFF336699
 * they are 51, 102 and 153.
 */
package com.lornelio.colorpicker.utils

/**
 * EnColorUtils
 * Description: 颜色值分量提取
 **/
object EnColorUtils {
    /**
     * 根据色值获取B
     */
    fun getBlueValueFromIntColor(color: Int): Int {
        return color and 0xFF
    }

    /**
     * 根据色值获取G
     */
    fun getGreenValueFromIntColor(color: Int): Int {
        return (color and 0xFF00) shr 8
    }

    /**
     * 根据色值获取R
     */
    fun getRedValueFromIntColor(color: Int): Int {
        return (color and 0xFF0000) shr 16
    }
}
