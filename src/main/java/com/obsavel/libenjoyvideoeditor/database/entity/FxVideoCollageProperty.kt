/*
 * Serializable data holder for one collage item's values: an index, rotation, scale, render size
 * and two nullable arrays that default to null.
 */
package com.obsavel.libenjoyvideoeditor.database.entity

import java.io.Serializable

data class FxVideoCollageProperty(
    var uuid: Int = 1,
    @JvmField internal var imageIndex: Int = 0,
    @JvmField internal var rotation: Float = 0f,
    @JvmField internal var scale: Float = 0f,
    @JvmField internal var position: FloatArray? = null,
    @JvmField internal var last_index: IntArray? = null,
    @JvmField internal var renderWidth: Int = 0,
    @JvmField internal var renderHeight: Int = 0
) : Serializable {
}
