package com.obsavel.libenjoyvideoeditor.aeengine

import java.io.Serializable

/**
 * 音乐配置
 */
data class MusicConfig(
    val type: Int,
    val path: String,
    val playMode: Int,
    val id: String,
    val startTime: Int = 0,
    val endTime: Int = 0
) : Serializable
