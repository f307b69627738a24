/*
 * Holds the transform state of one editable cell: an android.graphics.Matrix plus translation,
 * scale, pivot, rotation and selection fields. The two multi-argument constructors fill different
 * subsets of fields. One takes separate x/y scale and rotation data. The other takes a single
 * uniform scale and a click flag. Fields a constructor does not set stay at zero, false or null.
 * fixRotation reads the angle back out of the matrix into curRotation, so it must run after the
 * matrix changes if curRotation is to match it.
 */
package com.obsavel.libenjoyvideoeditor.view

import android.graphics.Matrix
import kotlin.math.atan2

class CellData {
    var mode = 0

    var matrix: Matrix

    /** 位移值  */
    var translate_dx = 0f
    var translate_dy = 0f

    /** 缩放比例  */
    var scale = 0f

    /** 缩放参考点  */
    var centerX = 0f
    var centerY = 0f

    /** 单击/选择标志  */
    var isOnCick = false

    //当前选中cell
    var isDragSelect = false

    /** 缩放比例  */
    var scale_sx = 0f
    var scale_sy = 0f

    /** 旋转角度  */
    var rotate_degrees = 0f

    /** 旋转点坐标  */
    var mappoints: FloatArray? = null

    /** 当前的旋转角度  */
    var curRotation: Float = 0.0f

    /** 旋转角度转弧度 cos值  */
    var cosRotation: Double = 0.0

    /** 旋转角度  */
    var oldRotation: Float = 0.0f

    /**
     * Starts from an identity Matrix, and every other field keeps its zero, false or null default.
     */
    constructor() {
        matrix = Matrix()
    }

    constructor(
        mode: Int,
        matrix: Matrix,
        translate_dx: Float,
        translate_dy: Float,
        scale_sx: Float,
        scale_sy: Float,
        rotate_degrees: Float,
        mappoints: FloatArray?,
        centerX: Float,
        centerY: Float,
        curRotation: Float,
        cosRotation: Double,
        oldRotation: Float,
        isDragSelect: Boolean
    ) {
        this.mode = mode
        this.matrix = matrix
        this.translate_dx = translate_dx
        this.translate_dy = translate_dy
        this.scale_sx = scale_sx
        this.scale_sy = scale_sy

        this.rotate_degrees = rotate_degrees
        this.mappoints = mappoints

        this.centerX = centerX
        this.centerY = centerY

        this.curRotation = curRotation
        this.cosRotation = cosRotation
        this.oldRotation = oldRotation
        this.isDragSelect = isDragSelect
    }

    constructor(
        mode: Int,
        matrix: Matrix,
        translate_dx: Float,
        translate_dy: Float,
        scale: Float,
        centerX: Float,
        centerY: Float,
        isOnCick: Boolean,
        isDragSelect: Boolean
    ) {
        this.mode = mode
        this.matrix = matrix
        this.translate_dx = translate_dx
        this.translate_dy = translate_dy
        this.scale = scale
        this.centerX = centerX
        this.centerY = centerY

        this.isOnCick = isOnCick
        this.isDragSelect = isDragSelect
    }

    /**
     * 更新matrix对应的当前的旋转值
     */
    fun fixRotation() {
        val values = FloatArray(9)
        matrix.getValues(values)

        // 获取当前图像的旋转角度
        val rotation: Float = -Math.toDegrees(atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]).toDouble()).toFloat()
        this.curRotation = rotation
    }
}
