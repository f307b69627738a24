/*
 * Serializable record of one mosaic effect bound to a main clip by uuid. It keeps the clip's fixed
 * bounds, the effect's editable bounds and its clip-relative bounds. aiMosaicPath has no default,
 * so every caller must supply it.
 */
package com.obsavel.libenjoyvideoeditor.database.entity

import android.text.TextUtils
import java.io.Serializable

data class AIMosaicEntity(var uuid: Int = 1, //跟主素材绑定ID,
                          var mosaicEffectId: Int = 0,//特效id
                          var mosaicEffectPath: String = "", //特效path
                          var clipStartTime: Int = 0,//主素材开始时间(不变)
                          var clipEndTime: Int = 0,//主素材结束时间(不变)
                          var startTime: Int = 0,  //特效开始时间(变)
                          var endTime: Int = 0,    //特效结束时间(变)
                          var gVideoStartTime: Int = 0, //特效开始时间(主素材相对)
                          var gVideoEndTime: Int = 0, //特效结束时间(主素材相对)
                          var aiMosaicPath: String
) : Serializable {

    /**
     * 判断是否是特效马赛克
     */
    fun isFxMosaic(): Boolean {
        // Both checks must pass: an id of 0, or a positive id with an empty path, gives false.
        return mosaicEffectId > 0 && !TextUtils.isEmpty(mosaicEffectPath)
    }
}
