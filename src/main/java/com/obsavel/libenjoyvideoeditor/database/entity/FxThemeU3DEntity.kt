package com.obsavel.libenjoyvideoeditor.database.entity

import java.io.Serializable

/**
 * 3d特效 和特效相关的字段需要额外加上
 */
data class FxThemeU3DEntity constructor(
        var uuid: Int = 1,//素材uuid
        @JvmField var fxThemeId: Int = 0,// 主题id
        @JvmField internal var fxThemeName: String? = null,//主题名字
        @JvmField var u3dThemePath: String? = null,//主题路径
        @JvmField internal var isTransRand: Int = 0,//是否转场随机
        @JvmField internal var musicConfig: String? = null, //音乐配置
        @JvmField internal var backgroundColor: Int = 3,//最后一位 0:黑 2:白 3:透明
        @JvmField internal var moveType: Int = 0, //移动类型：为5时，为画中画PIP类型，3D类型的为1。为3D特效，0为其他类型！
        @JvmField internal var filterId: Int = -1,  //可做滤镜查找 最后一位 -1: 表示无滤镜
        @JvmField internal var clipDuration: FloatArray? = null, //clipduration时长特效数组
        @JvmField internal var supportSize: IntArray? = null,//添加模板样式

        @JvmField var u3dThemeEffectArr: ArrayList<FxThemeU3DEffectEntity> = ArrayList(),//其对应元素的个数应该包含一个粒子特效和一个非粒子特效

        @JvmField var clipStartFlag: Boolean = true,//首尾素材是否添加模板特效的 mClipStart_Flag第一张标志，
        @JvmField var clipEndFlag: Boolean = true,
        @JvmField internal var musicTimeStamp: IntArray? = null, //配乐毫秒数组 eg:[6000,15500]
        internal var engineType: Int = 0
) : Serializable {

}
