package com.obsavel.libenjoyvideoeditor.aeengine

import java.io.Serializable

/**
 * A Serializable data class that pairs an apply-mode string with a list of effect paths; each
 * instance gets its own empty list by default.
 */
data class ClipEffectConfig(
    val applyMode: String ,   // 应用方式,有随机，顺序两种
    val paths: ArrayList<String> = ArrayList()   // 需要应用的特效
) : Serializable {

    companion object {
        const val MODE_ORDER = "order"
        const val MODE_RANDOM = "random"
    }
}
