/*
 * Holds a preview-paused flag and an Int id as shared static fields.
 */
package com.obsavel.libenjoyvideoeditor.companion

object ConfigFxCompanion {
    @JvmField
    var isFxPreviewPause = false //片头、片尾预览状态，true表示当前停止播放
    @JvmField
    var fxLocalNoteId = 0
}
