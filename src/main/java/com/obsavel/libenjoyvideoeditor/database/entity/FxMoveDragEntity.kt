/*
 * Serializable record of an x/y position held over a float start-to-end time span, tagged with a
 * uuid.
 */
package com.obsavel.libenjoyvideoeditor.database.entity

import java.io.Serializable

data class FxMoveDragEntity(
    var uuid: Int = 1, @JvmField var startTime: Float = 0f,
    @JvmField var endTime: Float = 0f,
    @JvmField var posX: Float = 0f,
    @JvmField var posY: Float = 0f
) : Serializable {
}
