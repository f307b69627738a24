package com.obsavel.libenjoyvideoeditor.aeengine

/**
 * 播放属性
 */
data class GroupAttr(
    val time: Int,
    val value1: Float,
    val value2: Float
)
