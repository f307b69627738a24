/*
 * Holds three integer fields read from one const_info entry by parseTextData.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

data class ConstInfo(
    val anchorPoint: Int,
    val fillStroke: Int,
    val interCharBlending: Int
)
