package com.lornelio.colorpicker.utils

/**
 * ColorItemBean
 * Description: 颜色item对象
 **/
data class ColorItemBean @JvmOverloads constructor(
    var color: Int,
    var isGradients: Boolean = false,
    var startColor: Int = 0x00000000,
    var endColor: Int = 0x00000000
) {

    /**
     * 判断是否是相同的颜色对象
     */
    fun isSameColor(colorItemBean: ColorItemBean):Boolean {
        // isGradients is not compared, so a gradient item and a solid item with equal color,
        // startColor and endColor count as the same color.
        return colorItemBean.color == this.color
                && colorItemBean.startColor == this.startColor
                && colorItemBean.endColor == this.endColor
    }

    /**
     * copy 颜色对象
     */
    fun copy(colorItemBean: ColorItemBean) {
        // This copies into the argument, not from it; isGradients is copied to the target as well.
        colorItemBean.color = this.color
        colorItemBean.isGradients = this.isGradients
        colorItemBean.startColor = this.startColor
        colorItemBean.endColor = this.endColor
    }
}
