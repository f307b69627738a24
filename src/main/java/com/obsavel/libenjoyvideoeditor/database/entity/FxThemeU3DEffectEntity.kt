/*
 * Holds one 3D theme effect's settings: type, asset path, time window on the video, title text, a
 * list of text entries, play control and flags. It is a mutable, Serializable data class.
 */
package com.obsavel.libenjoyvideoeditor.database.entity

import hl.productor.fxlib.fx.FxPlayControl

import java.io.Serializable

data class FxThemeU3DEffectEntity(
    var uuid: Int = 1,
    @JvmField var type: Int = 0,
    @JvmField internal var u3dEffectId: Int = 0,
    @JvmField var u3dEffectPath: String? = null,
    @JvmField internal var gVideoStartTime: Float = 0f,
    @JvmField internal var gVideoEndTime: Float = 0f,
    @JvmField internal var duration: Float = 0f,
    @JvmField var textTitle: String? = "",
    @JvmField internal var textPath: String? = null,
    @JvmField var textWhRatio: Float = 0f,
    @JvmField internal var textColor: Int = -1,//文字颜色
    @JvmField var effectTextList: java.util.ArrayList<FxThemeU3DEffectTextEntity>? = null,
    @JvmField internal var playControl: FxPlayControl? = null,
    @JvmField internal var isWater: Boolean = false,
    @JvmField internal var isVideo: Boolean =false,//是否是视频
    @JvmField internal var isAppendClip:Boolean =false
) : Serializable
