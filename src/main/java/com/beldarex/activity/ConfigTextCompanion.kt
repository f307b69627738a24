/*
 * Global constants plus two mutable values: tab-type ids 0–3, quality levels 1–3, share ids 4 and
 * 5, an outline maximum, a preview-pause flag and a view size.
 */
package com.beldarex.activity

object ConfigTextCompanion {

    @JvmField
    val TYPE_EFFECT = 0
    @JvmField
    val TYPE_COLOR = 1
    @JvmField
    val TYPE_FONT = 2
    @JvmField
    val TYPE_SETTING = 3
    @JvmField
    val LOW_QUALILTY = 1
    @JvmField
    val MEDIUM_QUALITY = 2
    @JvmField
    val HIGH_QUALITY = 3
    @JvmField
    val SHARE_VIA_OTHERS = 4
    @JvmField
    val UPLOAD_TO_YOUTUBE = 5
    @JvmField
    var isTextPreviewPause: Boolean = false
    @JvmField
    val MAX_OUTLINE_VALUE = 24.0f

    @JvmField
    val VIDEO_TRIM_BITMAP_REFRESH = 10

    /**
     * These are separate from BaseEditorActivity.glViewWidth and glViewHeight; setting one pair
     * does not change the other.
     */
    @JvmField
    var glViewWidth: Int = 0
    @JvmField
    var glViewHeight: Int = 0
}
