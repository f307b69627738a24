/*
 * Carries settings for rendering one effect: filter strength, render size, effect duration, effect
 * and clip time windows, trim bounds, rotation and an optional collage effect path.
 */
package com.obsavel.libenjoyvideoeditor.database

/**
 * filterPower is a val, so only copy() can give a different value; the rest are mutable and start
 * at zero, false or null, except effectDuration at 1.
 */
data class FxMediaInfo(
    @JvmField internal val filterPower: Float = 1.0f,
    @JvmField internal var renderWidth: Int = 0,
    @JvmField internal var renderHeight: Int = 0,
    @JvmField internal var effectDuration: Float = 1.0f,//单个特效时长
    @JvmField internal var gVideoEffectStartTime: Float = 0f,//gVideo特效开始时间
    @JvmField internal var gVideoEffectEndTime: Float = 0f,//gVideo特效结束时间
    @JvmField internal var gVideoClipStartTime: Float = 0f,//gVideo裁剪开始时间
    @JvmField internal var gVideoClipEndTime: Float = 0f,//gVideo裁剪结束时间
    @JvmField internal var trimStartTime: Float = 0f,
    @JvmField internal var trimEndTime: Float = 0f,
    @JvmField internal var rotationNew: Int = 0,
    @JvmField internal var hasEffect: Boolean = false,
    @JvmField internal var videoCollageEffectPath: String? = null

)
