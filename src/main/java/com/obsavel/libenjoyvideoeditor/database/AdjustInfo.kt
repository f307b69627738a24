/*
 * Holds eight Float image adjustment values, all defaulting to 0f.
 */
package com.obsavel.libenjoyvideoeditor.database

data class AdjustInfo(
    @JvmField internal var luminanceAdjustVal: Float = 0f,//亮度值
    @JvmField internal var contrastAdjustVal: Float = 0f,//对比度数值
    @JvmField internal var saturationAdjustVal: Float = 0f,//饱和度数值
    @JvmField internal var sharpnessAdjustVal: Float = 0f,//清晰度数值
    @JvmField internal var temperatureAdjustVal: Float = 0f,//暖色
    @JvmField internal var hueAdjustVal: Float = 0f,//色相数值
    @JvmField internal var shadowHighlightAdjustVal: Float = 0f,//阴影高光数值
    @JvmField internal var vignetteAdjustVal: Float = 0f//暗角数值
)
