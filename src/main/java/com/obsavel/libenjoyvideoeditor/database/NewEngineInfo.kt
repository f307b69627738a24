/*
 * Data holder pairing a head-effect path with its text; neither may be null.
 */
package com.obsavel.libenjoyvideoeditor.database

data class NewEngineInfo(
    @JvmField internal var newEngineHeadEffectPath: String = "",
    @JvmField internal var newEngineHeadEffectText: String = "",
)
