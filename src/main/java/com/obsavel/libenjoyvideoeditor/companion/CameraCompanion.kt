/*
 * Process-wide constants for the camera intent action, result code and result data keys, plus two
 * mutable static fields shared by camera code.
 */
package com.obsavel.libenjoyvideoeditor.companion

import android.util.Size

object CameraCompanion {
    const val INTENT_ACTION = "com.obsavel.videoeditor.intent.action.CAMERA"
    /**
     * This plain Int must not match any other result code checked by the same receiver.
     */
    const val RESULT_CODE_CAMERA = 11090
    /**
     * 相机录取滤镜的Intent传递给编辑主界面的数据码
     */
    const val CAPTURE_DATA_FILTER = "capture_data_filter"
    const val CAPTURE_DATA_PATH = "capture_data_path"
    const val CAPTURE_DATA_SOUND = "capture_data_sound"
    /**
     * 相机纹理是否初始化完成标志
     */
    @JvmField
    var isCameraTextureInited = false
    /**
     * 相机预览的最佳尺寸
     */
    @JvmField
    var cameraPreviewOptimalSize: Size? = null
}
