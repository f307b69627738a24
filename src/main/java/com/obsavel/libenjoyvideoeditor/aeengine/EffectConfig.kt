/*
 * Mutable, serializable effect settings. The theme parser fills in configPath from a theme's JSON.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

import java.io.Serializable

/**
 * 特效配置
 */
open class EffectConfig : Serializable {
    var duration = 0

    var configPath = ""

    val subtitleUserInput = arrayListOf<String>()

    var containSubtitle = false
}
