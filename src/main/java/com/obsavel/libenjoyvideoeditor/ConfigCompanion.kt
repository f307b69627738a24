/*
 * Holds process-wide mutable flags, exposed to Java as static fields.
 */
package com.obsavel.libenjoyvideoeditor

object ConfigCompanion {
    @JvmField
    var isCoverTextShow = false

    @JvmField
    var isFxPreviewPause = false

    @JvmField
    var isTextPreviewPause = false
}
