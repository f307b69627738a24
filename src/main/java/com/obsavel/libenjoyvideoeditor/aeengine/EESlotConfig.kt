/*
 * Holds one template slot's timing and decoding settings. startTime and endTime are in
 * milliseconds, and the helpers below convert them to seconds for duration and time checks.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

import java.io.Serializable

data class EESlotConfig(
    val startTime: Int,
    val endTime: Int,
    val slotNum: Int,
    val ratio: Float,
    val type: String,
    val layoutmode: String,
    val keepResolution: Boolean,
    val premultied: Boolean,
    val layerIn: Int,
    var softDecode: Boolean = true,
    var swDecThreads: Int = 3,
    var mediaSource: String? = null
) : Serializable {

    companion object {
        const val TYPE_USER = "user"
        const val TYPE_TEXT = "text"
        const val TYPE_SOLID = "solid"
        const val TYPE_BUILD_IN = "buildIn"
    }

    fun bUserMedia(): Boolean {
        return type == TYPE_USER
    }

    /**
     * 槽位时长
     */
    fun getDurationSec(): Float {
        return (endTime - startTime) / 1000f
    }

    fun getDurationMil(): Int {
        return (endTime - startTime)
    }

    fun isInInterval(timeSec: Float): Boolean {
        // Both bounds are inclusive. With startTime 1000 and endTime 3000, both 1.0 and 3.0
        // seconds count as inside.
        return startTime <= timeSec * 1000 && timeSec * 1000 <= endTime
    }
}
