package com.lornelio.colorpicker.utils

/**
 * ColorPickerBean
 * Description: 多页颜色选择对象
 **/
data class ColorPickerBean(var  title:String, var colors:List<ColorItemBean>)
