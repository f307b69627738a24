/*
 * Describes one effect placed on the editor timeline, such as a sticker, a graphic effect or a
 * particle effect. It stores the effect's timing, size, transform, drag points and sound entries,
 * and it is Serializable. setU3dFxPath stores the effect folder and also sets engineType by
 * reading the sound.json file in that folder. A plain Kotlin assignment to u3dFxPath skips that
 * step. equals, hashCode and toString are written out over every constructor property, so
 * matrix_value is compared, hashed and printed by its contents rather than by its reference.
 */
package com.obsavel.libenjoyvideoeditor.database.entity

import android.text.TextUtils


import com.obsavel.libenjoyvideoeditor.util.FileUtil

import hl.productor.fxlib.EngineType

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONObject

/**
 * The data class still generates copy and componentN functions. copy is shallow, so the two
 * ArrayLists and matrix_value stay shared between an entity and its copy. Some default values,
 * such as the 1080f view sizes, the 0.5f normalized values and -2f for positionX and positionY,
 * differ from zero, so a default instance is not all zeros.
 */
data class FxU3DEntity(
        var uuid: Int = 1,
        @JvmField internal var index: Int = -1,
        @JvmField var id: Int = 0,
        @JvmField internal var sort: Int = 0,
        @JvmField var fxId: Int = 0,//效果类别
        @JvmField internal var name: String = "",//名字
        //动态贴纸唯一path
        @JvmField var u3dFxPath: String? = null,
        @JvmField var startTime: Float = 0f,//开始时间：样式时间轴的起始时间～秒
        @JvmField var endTime: Float = 0f,//结束时间：样式时间轴的结束时间～秒
        @JvmField internal var duration: Int = 0,//持续时间，单位毫秒
        @JvmField var u3dFxSoundArr: ArrayList<FxU3DSoundEntity> = ArrayList<FxU3DSoundEntity>(),//样式内部包含的音效文件
        @JvmField var fxType: Int = 1,//1动态贴纸 2 图形效果 3 画面效果 4漫画粒子 7绘制路径字体
        @JvmField internal var fxEditorTime: Float = 0f,//紧紧是  时间轴做修改前，原有的时间轴时间，便于修改无效的时候复原 参考视效对象
        @JvmField internal var fxWidth: Float = 0f,//动态贴纸的宽，紧紧是 样式的锚点贴纸的宽
        @JvmField internal var fxHeight: Float = 0f,//动态贴纸的高，紧紧是 样式的锚点贴纸的高
        @JvmField var fxIsFadeShow: Int = 0,//是否呼吸灯是否消失 0非效果 1正消失 2正显示
        @JvmField var fxScale: Float = 0f,//缩放比例
        @JvmField internal var fxInitScale: Float = 0f,
        @JvmField internal var fxInitGravity: Int = 0,
        @JvmField internal var fxInitIsGravity: Int = 0,
        @JvmField var offset_x: Float = 0f,
        @JvmField var offset_y: Float = 0f,
        @JvmField internal var rotate: Float = 0f,
        @JvmField var rotate_rest: Float = 0f,
        @JvmField var rotate_init: Float = 0f,
        @JvmField var fx_width: Int = 0,
        @JvmField var fx_height: Int = 0,
        @JvmField var matrix_value: FloatArray = FloatArray(9),
        //绘制路径需要
        @JvmField var cellWidth: Float = 0f,//格子宽
        @JvmField var cellHeight: Float = 0f,//格子高
        //支持收入拖动编辑所需要的中间状态数据 numbers
        @JvmField var fxModifyViewWidth: Float = 1080f,//修改时候的父窗口的宽
        @JvmField internal var fxModifyViewHeight: Float = 1080f,//修改时候的父窗口的高
        //列表 poiints
        @JvmField var moveDragList: ArrayList<FxMoveDragEntity> = ArrayList<FxMoveDragEntity>(),//2d动态贴纸的移动编辑的点坐标列表
        @JvmField var normalizedOffsetX: Float = 0.5f,
        @JvmField var normalizedOffsetY: Float = 0.5f,
        //3d、漫画粒子 才会用到
        @JvmField var engineType: Int = 0,//模板类型：0 未识别
        //草稿箱中3D绘制需要用到宽、高
        @JvmField var normalizedWidth: Float = 0.5f,//按照当前屏幕的宽调整动态贴纸的宽
        @JvmField var normalizedHeightAssociate: Float = 0.5f,//按照固定关联的宽调整动态贴纸的高
        @JvmField var normalizedHeight: Float = 0.5f,//按照当前屏幕的高调整动态贴纸的高
        var isAiEffect: Boolean = false,//是否是拟人 AI人物特效

        //msec毫秒
        @JvmField var start_time: Long = 0,
        @JvmField var end_time: Long = 0,
        @JvmField var gVideoStartTime: Long = 0,
        @JvmField var gVideoEndTime: Long = 0,
        //3d草稿箱需要
        var positionX: Float = -2f,
        var positionY: Float = -2f,
        var scale: Float = 1f,
) : Serializable {

    // Returns true only for fxType 2 or 4, which the field comment lists as graphic effect and
    // comic particle. Every other type, including the default 1, returns false.
    fun canEditor(): Boolean {
        return fxType == 2 || fxType == 4
    }

    // Sets the path and derives engineType from the effect's sound.json: 0 none, 1 engine 1, 2 otherwise
    fun setU3dFxPath(u3dFxPath: String?) {
        // The path is stored before any checks, so an empty or missing path is kept as given while
        // engineType falls back to 0.
        this.u3dFxPath = u3dFxPath
        var engineType = 0
        // Only a non-empty path that FileUtil.isExistFile accepts is inspected; in every other
        // case engineType stays 0.
        if (!TextUtils.isEmpty(u3dFxPath) && FileUtil.isExistFile(u3dFxPath)) {
            // TextUtils.isEmpty returned false, so the path is non-null at this point.
            val path = u3dFxPath!!
            // The result is an EngineType constant, and it is reduced to the stored integer
            // further down.
            val type =
                    try {
                        // The sound.json file is read from directly inside the effect folder.
                        val json = FileUtil.read("$path/sound.json")
                        // A null result from the read counts as engine 1.
                        if (json == null) {
                            EngineType.ENGINE_TYPE_1
                        } else {
                            val jsonObject = JSONObject(json)
                            // A missing key, or a value of false, gives engine 1. A value that
                            // getBoolean cannot treat as a boolean throws a JSONException, which
                            // the outer catch also turns into engine 1.
                            if (!(jsonObject.has("EngineType") && jsonObject.getBoolean("EngineType"))) {
                                EngineType.ENGINE_TYPE_1
                            } else {
                                try {
                                    // The substring starts two characters before the last slash.
                                    // For the path "/a/b/xy/fx", the last slash is at index 7, so
                                    // the substring starts at index 5 and gives "xy/fx". When that
                                    // start index would be negative, for example with no slash or
                                    // with "/fx", substring throws, and the inner catch returns
                                    // engine 2.
                                    val clipPath = path.substring(path.lastIndexOf('/') - 2)
                                    // If effectList is missing, getJSONArray throws, and the
                                    // result is engine 2.
                                    val effectList = jsonObject.getJSONArray("effectList")
                                    // Once the flag is true, the default is engine 2. Engine 3 is
                                    // chosen only when an entry's path equals clipPath and that
                                    // entry's is_append_clip is 3.
                                    var result = EngineType.ENGINE_TYPE_2
                                    for (i in 0 until effectList.length()) {
                                        val effect = effectList.getJSONObject(i)
                                        // An entry without a "path" is compared as an empty
                                        // string.
                                        if ((if (effect.has("path")) effect.getString("path") else "") == clipPath
                                                && effect.has("is_append_clip")
                                                && effect.getInt("is_append_clip") == 3) {
                                            result = EngineType.ENGINE_TYPE_3
                                            // The first matching entry decides the result, so any
                                            // later entries are not read.
                                            break
                                        }
                                    }
                                    result
                                } catch (e: Exception) {
                                    // This inner catch keeps engine 2 rather than 1, because by
                                    // this point the flag is already known to be true.
                                    e.printStackTrace()
                                    EngineType.ENGINE_TYPE_2
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // An exception thrown while reading or parsing the file ends here and
                        // gives engine 1.
                        e.printStackTrace()
                        EngineType.ENGINE_TYPE_1
                    }
            // For example, a file with the flag set to true and a matching append clip yields
            // engine 3, which is stored as 2 here. The stored value therefore cannot tell engine 2
            // from engine 3.
            engineType = if (type != EngineType.ENGINE_TYPE_1) 2 else 1
        }
        // engineType is written once, at the end, so it is 0, 1 or 2 after every call.
        this.engineType = engineType
    }

    // Two entities are equal only when every constructor property matches. Floats are compared
    // with equals rather than ==, which keeps the result consistent with the Float.hashCode values
    // used in hashCode.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FxU3DEntity) return false

        if (uuid != other.uuid) return false
        if (index != other.index) return false
        if (id != other.id) return false
        if (sort != other.sort) return false
        if (fxId != other.fxId) return false
        if (name != other.name) return false
        if (u3dFxPath != other.u3dFxPath) return false
        if (!startTime.equals(other.startTime)) return false
        if (!endTime.equals(other.endTime)) return false
        if (duration != other.duration) return false
        // The sound list is compared with ArrayList equality, which checks the elements in order
        // using their own equals.
        if (u3dFxSoundArr != other.u3dFxSoundArr) return false
        if (fxType != other.fxType) return false
        if (!fxEditorTime.equals(other.fxEditorTime)) return false
        if (!fxWidth.equals(other.fxWidth)) return false
        if (!fxHeight.equals(other.fxHeight)) return false
        if (fxIsFadeShow != other.fxIsFadeShow) return false
        if (!fxScale.equals(other.fxScale)) return false
        if (!fxInitScale.equals(other.fxInitScale)) return false
        if (fxInitGravity != other.fxInitGravity) return false
        if (fxInitIsGravity != other.fxInitIsGravity) return false
        if (!offset_x.equals(other.offset_x)) return false
        if (!offset_y.equals(other.offset_y)) return false
        if (!rotate.equals(other.rotate)) return false
        if (!rotate_rest.equals(other.rotate_rest)) return false
        if (!rotate_init.equals(other.rotate_init)) return false
        if (fx_width != other.fx_width) return false
        if (fx_height != other.fx_height) return false
        // A data class would compare this array by reference, so contentEquals is used to compare
        // the nine values.
        if (!matrix_value.contentEquals(other.matrix_value)) return false
        if (!cellWidth.equals(other.cellWidth)) return false
        if (!cellHeight.equals(other.cellHeight)) return false
        if (!fxModifyViewWidth.equals(other.fxModifyViewWidth)) return false
        if (!fxModifyViewHeight.equals(other.fxModifyViewHeight)) return false
        // The drag points are compared in order, so the same points in a different order make the
        // entities unequal.
        if (moveDragList != other.moveDragList) return false
        if (!normalizedOffsetX.equals(other.normalizedOffsetX)) return false
        if (!normalizedOffsetY.equals(other.normalizedOffsetY)) return false
        if (engineType != other.engineType) return false
        if (!normalizedWidth.equals(other.normalizedWidth)) return false
        if (!normalizedHeightAssociate.equals(other.normalizedHeightAssociate)) return false
        if (!normalizedHeight.equals(other.normalizedHeight)) return false
        if (isAiEffect != other.isAiEffect) return false
        if (start_time != other.start_time) return false
        if (end_time != other.end_time) return false
        if (gVideoStartTime != other.gVideoStartTime) return false
        if (gVideoEndTime != other.gVideoEndTime) return false
        if (!positionX.equals(other.positionX)) return false
        if (!positionY.equals(other.positionY)) return false
        return scale.equals(other.scale)
    }

    // The hash combines the same fields as equals, in the same order, multiplying by 31 at each
    // step. A field added to one of the two methods must also be added to the other. Because every
    // field is mutable, changing one after the entity is stored in a hash-based set or map changes
    // its hash.
    override fun hashCode(): Int {
        var result = uuid
        result = 31 * result + index
        result = 31 * result + id
        result = 31 * result + sort
        result = 31 * result + fxId
        result = 31 * result + name.hashCode()
        result = 31 * result + (u3dFxPath?.hashCode() ?: 0)
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + duration
        result = 31 * result + u3dFxSoundArr.hashCode()
        result = 31 * result + fxType
        result = 31 * result + fxEditorTime.hashCode()
        result = 31 * result + fxWidth.hashCode()
        result = 31 * result + fxHeight.hashCode()
        result = 31 * result + fxIsFadeShow
        result = 31 * result + fxScale.hashCode()
        result = 31 * result + fxInitScale.hashCode()
        result = 31 * result + fxInitGravity
        result = 31 * result + fxInitIsGravity
        result = 31 * result + offset_x.hashCode()
        result = 31 * result + offset_y.hashCode()
        result = 31 * result + rotate.hashCode()
        result = 31 * result + rotate_rest.hashCode()
        result = 31 * result + rotate_init.hashCode()
        result = 31 * result + fx_width
        result = 31 * result + fx_height
        // contentHashCode agrees with the contentEquals check in equals, so equal matrices give
        // equal hashes.
        result = 31 * result + matrix_value.contentHashCode()
        result = 31 * result + cellWidth.hashCode()
        result = 31 * result + cellHeight.hashCode()
        result = 31 * result + fxModifyViewWidth.hashCode()
        result = 31 * result + fxModifyViewHeight.hashCode()
        result = 31 * result + moveDragList.hashCode()
        result = 31 * result + normalizedOffsetX.hashCode()
        result = 31 * result + normalizedOffsetY.hashCode()
        result = 31 * result + engineType
        result = 31 * result + normalizedWidth.hashCode()
        result = 31 * result + normalizedHeightAssociate.hashCode()
        result = 31 * result + normalizedHeight.hashCode()
        // The boolean adds 1 when true and 0 when false.
        result = 31 * result + (if (isAiEffect) 1 else 0)
        result = 31 * result + start_time.hashCode()
        result = 31 * result + end_time.hashCode()
        result = 31 * result + gVideoStartTime.hashCode()
        result = 31 * result + gVideoEndTime.hashCode()
        result = 31 * result + positionX.hashCode()
        result = 31 * result + positionY.hashCode()
        result = 31 * result + scale.hashCode()
        return result
    }

    // Every property is printed, and matrix_value goes through contentToString, so its nine
    // numbers appear instead of an array identity.
    override fun toString(): String {
        return "FxU3DEntity(uuid=$uuid, index=$index, id=$id, sort=$sort, fxId=$fxId, name=$name, u3dFxPath=$u3dFxPath, startTime=$startTime, endTime=$endTime, duration=$duration, u3dFxSoundArr=$u3dFxSoundArr, fxType=$fxType, fxEditorTime=$fxEditorTime, fxWidth=$fxWidth, fxHeight=$fxHeight, fxIsFadeShow=$fxIsFadeShow, fxScale=$fxScale, fxInitScale=$fxInitScale, fxInitGravity=$fxInitGravity, fxInitIsGravity=$fxInitIsGravity, offset_x=$offset_x, offset_y=$offset_y, rotate=$rotate, rotate_rest=$rotate_rest, rotate_init=$rotate_init, fx_width=$fx_width, fx_height=$fx_height, matrix_value=${matrix_value.contentToString()}, cellWidth=$cellWidth, cellHeight=$cellHeight, fxModifyViewWidth=$fxModifyViewWidth, fxModifyViewHeight=$fxModifyViewHeight, moveDragList=$moveDragList, normalizedOffsetX=$normalizedOffsetX, normalizedOffsetY=$normalizedOffsetY, engineType=$engineType, normalizedWidth=$normalizedWidth, normalizedHeightAssociate=$normalizedHeightAssociate, normalizedHeight=$normalizedHeight, isAiEffect=$isAiEffect, start_time=$start_time, end_time=$end_time, gVideoStartTime=$gVideoStartTime, gVideoEndTime=$gVideoEndTime, positionX=$positionX, positionY=$positionY, scale=$scale)"
    }
}
